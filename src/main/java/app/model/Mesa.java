package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A table as the server lists it: its number, occupation and status (L free, A open, F paying). */
public class Mesa implements Parcelable {
	public String numero;
	public int ocupacao;
	public String status;

	/**
	 * Fields are read in the order writeToParcel writes them: numero, ocupacao, status. Changing
	 * one side alone mixes up the fields.
	 */
	public static final Parcelable.Creator<Mesa> CREATOR = new Parcelable.Creator<Mesa>() {
		public Mesa createFromParcel(Parcel in) {
			Mesa mesa = new Mesa();
			mesa.numero = in.readString();
			mesa.ocupacao = in.readInt();
			mesa.status = in.readString();
			return mesa;
		}

		public Mesa[] newArray(int size) {
			return new Mesa[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(numero);
		out.writeInt(ocupacao);
		out.writeString(status);
	}
}
