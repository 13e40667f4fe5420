package app.model;

/** An item of an order, one row of pedidos_itens. */
public class PedidoItem {
	public Long id;
	public Long idPedido;
	public String mesa;
	public String codProduto;
	/**
	 * Both are stored as real, so 2 reads back as 2.0.
	 */
	public Double quantidade;
	public Double precoVenda;
	public String obs;
	public String listaPizza;
}
