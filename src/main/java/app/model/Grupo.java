package app.model;

import java.util.ArrayList;

/** A product group and, when listed with them, its products. */
public class Grupo {
	public Long id;
	public String nome;
	/**
	 * A raw list of products. The empty constructor leaves it null.
	 */
	public ArrayList itens;

	public Grupo() {
	}

	public Grupo(Long id, String nome, ArrayList itens) {
		this.id = id;
		this.nome = nome;
		this.itens = itens;
	}
}
