package app.model;

/** A swap (change to a product, such as "no onion") offered for a product group. */
public class Troca {
	public Long id;
	public Long codGrupo;
	public String descricao;
	/**
	 * Not a column: ItemAdapter's check box sets it.
	 */
	public boolean selecionado;
}
