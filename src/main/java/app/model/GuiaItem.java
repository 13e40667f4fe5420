package app.model;

/** A guide (the tour guide who brought the table), one row of Guias. */
public class GuiaItem {
	public Long id;
	public String nome;
	public boolean selecionado;

	/** The callers pass a name length hint, which is not kept, and the selection state. */
	public GuiaItem(int tamanhoNome, boolean selecionado) {
		this.selecionado = selecionado;
	}
}
