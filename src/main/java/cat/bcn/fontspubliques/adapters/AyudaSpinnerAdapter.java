/*
 * Supplies the help spinner's rows from a plain string array, giving the open dropdown its own row
 * layout while the closed spinner keeps the default ArrayAdapter view built from
 * textViewResourceId. The array is kept so each dropdown row can be filled by position.
 */
package cat.bcn.fontspubliques.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;

public class AyudaSpinnerAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    private String[] elementos;

    public AyudaSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.elementos = objects;
        inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reuses convertView when the list recycles a row and inflates item_ayuda_spinner only for a
     * fresh one; position must lie within elementos, or the array access throws.
     */
    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ayuda_spinner, parent, false);
        }

        final TextView titulo = (TextView) convertView.findViewById(R.id.ayuda_item_spinner);
        titulo.setText(elementos[position]);

        return convertView;
    }
}
