package app.model;

/** The header of an order, one row of pedidos_cab; nome holds the seat. */
public class PedidoCabItem {
	/**
	 * Fields are boxed, so any may be null. Sending calls id.toString(), so a ticked order needs
	 * an id.
	 */
	public Long id;
	public Long codCliente;
	public String nome;
	public String mesa;
	public Double subtotal;
	public Double desconto;
	public Double adicional;
	public Double total;
	public Integer statusPedido;
	public Integer statusEnvio;
	public Integer codVendedor;
	public Integer numPessoas;
	public Integer codGuia;
	public String nomeGuia;
	/**
	 * Not a column: this is the tick of ItemAdapter's check box.
	 */
	public boolean selecionado;
}
