package app.ui;

import android.view.View;

import app.db.PedidosClickListener;

/** Asks to send the order once the table lookup that the send button started has had its time. */
public final class DelayedClickTask implements Runnable {
	public final PedidosClickListener listener;
	public final View view;

	public DelayedClickTask(PedidosClickListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	public final void run() {
		// Acts through the listener's activity, so it drives the order screen that started the
		// lookup.
		listener.activity.confirmarEnvioPedido(view);
	}
}
