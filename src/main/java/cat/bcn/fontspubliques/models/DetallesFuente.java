/*
 * Parcelable bundle of a Fuente's detail data: a valoracion string, a Comentario list, fotos and
 * videos string lists, and two permission flags. writeToParcel and readFromParcel must handle the
 * six fields in the same order. The comment list round-trips through Comentario.CREATOR, and the
 * string lists use Parcel's string-list helpers. DetallePlayVideoOnClickListener reads the videos
 * list by a 1-based position and calls size() on it, so that list must be set before the gallery
 * can be clicked.
 */
package cat.bcn.fontspubliques.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DetallesFuente implements Parcelable{
    private String valoracion = null;
    /**
     * The lists stay null until they are set through the full constructor, a setter or a Parcel.
     */
    private List<Comentario> comentarios = null;
    private List<String> fotos = null;
    private List<String> videos = null;
    /**
     * Both flags default to false and are parcelled as one byte each.
     */
    private boolean permitirComentarios = false;
    private boolean permitirCoreografias = false;

    public DetallesFuente(){}

    public DetallesFuente(Parcel source) {
        this.readFromParcel(source);
    }

    public DetallesFuente(String valoracion, List<Comentario> comentarios, List<String> fotos, List<String> videos,
            boolean permitirComentarios, boolean permitirCoreografias) {
        this.valoracion = valoracion;
        this.comentarios = comentarios;
        this.fotos = fotos;
        this.videos = videos;
        this.permitirComentarios = permitirComentarios;
        this.permitirCoreografias = permitirCoreografias;
    }

    public String getValoracion() {
        return valoracion;
    }

    public void setValoracion(String valoracion) {
        this.valoracion = valoracion;
    }

    public List<Comentario> getComentarios() {
        return comentarios;
    }

    public void setComentarios(List<Comentario> comentarios) {
        this.comentarios = comentarios;
    }

    public List<String> getFotos() {
        return fotos;
    }

    public void setFotos(List<String> fotos) {
        this.fotos = fotos;
    }

    public List<String> getVideos() {
        return videos;
    }

    public void setVideos(List<String> videos) {
        this.videos = videos;
    }

    public boolean isPermitirComentarios() {
        return permitirComentarios;
    }

    public void setPermitirComentarios(boolean permitirComentarios) {
        this.permitirComentarios = permitirComentarios;
    }

    public boolean isPermitirCoreografias() {
        return permitirCoreografias;
    }

    public void setPermitirCoreografias(boolean permitirCoreografias) {
        this.permitirCoreografias = permitirCoreografias;
    }

    /*
	 * Métodos implementados para poder asignar los datos desde el modelo al parcelable
	 */
    public static final Creator<DetallesFuente> CREATOR = new Creator<DetallesFuente>() {
        public DetallesFuente createFromParcel(Parcel parcel) {
            return new DetallesFuente(parcel);
        }

        public DetallesFuente[] newArray(int size) {
            return new DetallesFuente[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(this.valoracion);
        // writeTypedList writes each Comentario through its own writeToParcel, and readFromParcel
        // reads them back with Comentario.CREATOR.
        dest.writeTypedList(this.comentarios);
        dest.writeStringList(this.fotos);
        dest.writeStringList(this.videos);
        // Each flag is written as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (permitirComentarios ? 1 : 0));
        dest.writeByte((byte) (permitirCoreografias ? 1 : 0));
    }

    private void readFromParcel(Parcel source) {//El orden de lectura de los campos debe ser el mismo que al escribirlos
        this.valoracion = source.readString();
        // createTypedArrayList builds new Comentario objects through CREATOR, so the entries are
        // fresh instances, not the ones that were written.
        this.comentarios = source.createTypedArrayList(Comentario.CREATOR);
        this.fotos = source.createStringArrayList();
        this.videos = source.createStringArrayList();
        // Any non-zero byte reads as true, which matches the 1/0 encoding in writeToParcel.
        this.permitirComentarios = source.readByte() != 0;
        this.permitirCoreografias = source.readByte() !=0 ;
    }
}
