package app.model;

/** A guide (the tour guide who brought the table), one row of Guias. */
public class GuiaItem {
	/**
	 * The constructor leaves id and nome null.
	 */
	public Long id;
	public String nome;
	public boolean selecionado;

	/** The callers pass 16 and false: the flag is the selection state; the number is not kept. */
	public GuiaItem(int tamanhoNome, boolean selecionado) {
		this.selecionado = selecionado;
	}
}
