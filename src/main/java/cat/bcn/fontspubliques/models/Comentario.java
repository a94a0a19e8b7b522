/*
 * Parcelable holder for a comment's texto and created strings, which lets it travel inside a
 * Parcel. One use is the comment list of DetallesFuente, which writes it through writeTypedList
 * and reads it back with CREATOR.
 */
package cat.bcn.fontspubliques.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Comentario implements Parcelable {

    private String texto;
    private String created;

    public Comentario(){
    }

    public Comentario(String texto, String created) {
        this.texto = texto;
        this.created = created;
    }

    /**
     * CREATOR calls this constructor, so the Parcel must hold the two strings in the order
     * writeToParcel wrote them.
     */
    public Comentario(Parcel source) {
        this.readFromParcel(source);
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public static final Parcelable.Creator<Comentario> CREATOR = new Parcelable.Creator<Comentario>() {
        public Comentario createFromParcel(Parcel parcel) {
            return new Comentario(parcel);
        }

        public Comentario[] newArray(int size) {
            return new Comentario[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * This writes texto and then created. readFromParcel reads in that same order; reordering
     * either side would swap the two values.
     */
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(this.texto);
        dest.writeString(this.created);
    }

    private void readFromParcel(Parcel source) {
        this.texto = source.readString();
        this.created = source.readString();
    }
}
