package app.model;

/**
 * The terminal's settings, one row of the parametros table. The int settings are flags (1 on,
 * 0 off) except mesasColunas, the number of table buttons per row.
 */
public class ConfigData {
	public Long id;
	public String nome;
	public String cnpj;
	public Double descontoMaximo;
	public Integer alterarPrecoVenda;
	public String idTerminal;
	public String ipServer;
	public Integer servidorLocal;
	public Integer mostrarPrecoMinimo;
	public Integer cadastrarClientes;
	public Integer todosClientes;
	public Integer recargaCartao;
	public Integer mostrarGuia;
	public Integer mesasCadastradas;
	/**
	 * BotaoActivity reads this through Math.max(1, ...), so 0 gives one button per row. A null
	 * value throws when it is unboxed.
	 */
	public Integer mesasColunas;
	public Integer precoMedioPizza;
	public Integer mostrarLugar;
}
