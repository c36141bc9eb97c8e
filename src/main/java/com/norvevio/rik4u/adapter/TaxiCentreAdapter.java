package com.norvevio.rik4u.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvevio.rik4u.R;
import com.norvevio.rik4u.model.TaxiCentres;
import com.norvevio.rik4u.model.dao.TaxiCentresDao;

/**
 * Lists the stored taxi centres by name for the vehicle screen's picker.
 */
public class TaxiCentreAdapter extends ArrayAdapter<TaxiCentres> {

    public TaxiCentreAdapter(Context context, int layout) {
        super(context, layout, R.id.tvTitle, new TaxiCentresDao(context).listAll());
    }
}
