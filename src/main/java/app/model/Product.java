package app.model;

/**
 * A product of the produtos table. For a pizza, tamanho is its size (P, M, G) and complemento its
 * flavour.
 */
public class Product {
	public Long id;
	public String codProduto;
	public String descricao;
	public Long codGrupo;
	public String unMedida;
	/**
	 * Shown beside the flavour in ItemAdapter as money, for example "32,00".
	 */
	public Double precoVenda1;
	public Double precoVenda2;
	public Double precoVenda3;
	public Double precoVenda4;
	public Double precoVenda5;
	public Double precoVenda6;
	public Double precoMinimo;
	public Double precoPromocao;
	public Double estoque;
	public String tamanho;
	public String complemento;
	/**
	 * Not a column: this is the tick of a flavour row in ItemAdapter.
	 */
	public boolean selecionado;
}
