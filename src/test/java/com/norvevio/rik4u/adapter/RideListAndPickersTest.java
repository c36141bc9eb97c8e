/*
 * Tests the ride list adapter and the two picker adapters without opening a screen. The ride
 * adapter is given one ride, and its view holder is created and bound by hand; a tap on the row
 * must then start the tracking screen with that ride as a parcel. The picker adapters are built
 * after the centre and type tables are emptied and filled with two rows each. They must list those
 * rows in order, return the chosen row's object and show its name.
 */
package com.norvevio.rik4u.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvevio.rik4u.R;
import com.norvevio.rik4u.TrackingActivity;
import com.norvevio.rik4u.model.Ride;
import com.norvevio.rik4u.model.TaxiCentres;
import com.norvevio.rik4u.model.TaxiType;
import com.norvevio.rik4u.model.dao.TaxiCentresDao;
import com.norvevio.rik4u.model.dao.TaxiTypeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RideListAndPickersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapOnARideRowOpensTrackingWithThatRide() {
        Ride ride = new Ride();
        ride.setRideId(42);
        ride.setStartPoint("1 Station Road");
        ride.setEndPoint("Airport Road");
        ride.setCreatedTime("01/02/2024 10:15 AM");
        RidesAdapter adapter = new RidesAdapter(Collections.singletonList(ride), app);
        // A bare FrameLayout serves as the parent for inflation, with view type 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder((RidesAdapter.RideViewHolder) holder, 0);

        assertEquals("1 Station Road", ((TextView) holder.itemView.findViewById(R.id.tvRideStartPoint)).getText().toString());
        assertEquals("Airport Road", ((TextView) holder.itemView.findViewById(R.id.tvRideEndPoint)).getText().toString());
        assertEquals("01/02/2024 10:15 AM", ((TextView) holder.itemView.findViewById(R.id.tvRideBookingTime)).getText().toString());

        holder.itemView.performClick();
        // The intent started by the row's click, read back through the application's Robolectric
        // shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42, ((Ride) started.getParcelableExtra(".model.Ride")).getRideId());
    }

    @Test
    public void pickersListTheStoredRowsByNameAndGiveTheChosenOne() {
        TaxiCentresDao centres = new TaxiCentresDao(app);
        TaxiTypeDao types = new TaxiTypeDao(app);
        // Both tables are emptied first, so the counts and indices depend only on the two rows
        // inserted here.
        centres.deleteAll();
        types.deleteAll();
        // Centres get ids 11 and 12 and types get 21 and 22, so index 1 is the second row of each.
        for (int i = 1; i <= 2; i++) {
            TaxiCentres centre = new TaxiCentres();
            centre.setTaxiCentreId(10 + i);
            centre.setCentreName("Centre " + i);
            centres.insert(centre);
            types.insert(new TaxiType(20 + i, "Type " + i));
        }

        // The adapters are given no rows by the test, so what they list comes from the local
        // tables filled above.
        TaxiCentreAdapter centreAdapter = new TaxiCentreAdapter(app, R.layout.row_icon_and_title);
        TaxiTypeAdapter typeAdapter = new TaxiTypeAdapter(app, R.layout.row_icon_and_title);

        assertEquals(2, centreAdapter.getCount());
        assertEquals(12, centreAdapter.getItem(1).getTaxiCentreId());
        assertEquals("Centre 2", ((TextView) centreAdapter.getView(1, null, new FrameLayout(app))).getText().toString());
        assertEquals(2, typeAdapter.getCount());
        assertEquals(22, typeAdapter.getItem(1).getTaxiTypeId());
        assertEquals("Type 2", ((TextView) typeAdapter.getView(1, null, new FrameLayout(app))).getText().toString());
    }
}
