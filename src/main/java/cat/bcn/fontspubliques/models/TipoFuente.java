/*
 * Model for one fountain type: an integer id plus three name strings and three explanation
 * strings, one for each of the suffixes es, en and ca. It implements Parcelable so an instance can
 * be flattened into a Parcel and rebuilt elsewhere. writeToParcel sets the field order, CREATOR
 * calls the Parcel constructor, and that constructor calls readFromParcel, which reads the fields
 * back in the same order. Any field added later must go in both methods at the same position.
 */
package cat.bcn.fontspubliques.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TipoFuente implements Parcelable{

    private int id;
    private String tipo_es;
    private String tipo_en;
    private String tipo_ca;
    private String explicacion_es;
    private String explicacion_en;
    private String explicacion_ca;

    /**
     * Leaves id at 0 and every string null until the setters fill them in.
     */
    public TipoFuente()
    {
    }

    /**
     * Used by CREATOR. The parcel must be at the start of data written by writeToParcel, because
     * readFromParcel reads from the current position.
     */
    public TipoFuente(Parcel parcel)
    {
        readFromParcel(parcel);
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getTipo_es()
    {
        return tipo_es;
    }

    public void setTipo_es(String tipo_es)
    {
        this.tipo_es = tipo_es;
    }

    public String getTipo_en()
    {
        return tipo_en;
    }

    public void setTipo_en(String tipo_en)
    {
        this.tipo_en = tipo_en;
    }

    public String getTipo_ca()
    {
        return tipo_ca;
    }

    public void setTipo_ca(String tipo_ca)
    {
        this.tipo_ca = tipo_ca;
    }

    public String getExplicacion_es()
    {
        return explicacion_es;
    }

    public void setExplicacion_es(String explicacion_es)
    {
        this.explicacion_es = explicacion_es;
    }

    public String getExplicacion_en()
    {
        return explicacion_en;
    }

    public void setExplicacion_en(String explicacion_en)
    {
        this.explicacion_en = explicacion_en;
    }

    public String getExplicacion_ca()
    {
        return explicacion_ca;
    }

    public void setExplicacion_ca(String explicacion_ca)
    {
        this.explicacion_ca = explicacion_ca;
    }

    /**************************************************************************
     * FUNCIONES PARCELABLE
     * ***********************************************************************/

    @Override
    public int describeContents()
    {
        // Zero means none of the written values are file descriptors, so no special marshalling
        // flag is reported.
        return 0;
    }

    //Used to regenerate object, you must return object in same order written
    public static final Creator<TipoFuente> CREATOR = new Creator<TipoFuente>() {
        @Override
        public TipoFuente createFromParcel(Parcel in) {
            return new TipoFuente(in);
        }

        @Override
        public TipoFuente[] newArray(int size)
        {
            // Returns an array of the requested length with every slot null, which Parcel fills
            // when it reads typed arrays.
            return new TipoFuente[size];
        }
    };

    //Write object into Parcel
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // This order is the parcel layout: an int, then the three names and the three
        // explanations. readFromParcel must read in exactly this order, or values land in the
        // wrong fields.
        out.writeInt(id);
        out.writeString(tipo_es);
        out.writeString(tipo_en);
        out.writeString(tipo_ca);
        out.writeString(explicacion_es);
        out.writeString(explicacion_en);
        out.writeString(explicacion_ca);
    }

    /**
     * Mirrors writeToParcel one to one. A string written as null comes back as null, so the
     * getters may return null after a round trip.
     */
    private void readFromParcel(Parcel in)
    {
        id = in.readInt();
        tipo_es = in.readString();
        tipo_en = in.readString();
        tipo_ca = in.readString();
        explicacion_es = in.readString();
        explicacion_en = in.readString();
        explicacion_ca = in.readString();
    }

}
