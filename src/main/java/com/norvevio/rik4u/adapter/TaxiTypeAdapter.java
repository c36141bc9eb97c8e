package com.norvevio.rik4u.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvevio.rik4u.R;
import com.norvevio.rik4u.model.TaxiType;
import com.norvevio.rik4u.model.dao.TaxiTypeDao;

/**
 * Lists the stored vehicle types by name for the vehicle screen's picker.
 */
public class TaxiTypeAdapter extends ArrayAdapter<TaxiType> {

    public TaxiTypeAdapter(Context context, int layout) {
        super(context, layout, R.id.tvTitle, new TaxiTypeDao(context).listAll());
    }
}
