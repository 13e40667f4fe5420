package app.model;

/** A waiter, who logs in with nome and senha. */
public class Vendedor {
	public Long id;
	public String nome;
	/**
	 * Login compares the password exactly, while nome ignores case.
	 */
	public String senha;
}
