/*
 * Binds each Ride in the given list to a row_ride row that shows its start point, end point and
 * creation time. A tap on a row opens TrackingActivity with that Ride as a Parcelable extra.
 */
package com.norvevio.rik4u.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevio.rik4u.R;
import com.norvevio.rik4u.TrackingActivity;
import com.norvevio.rik4u.model.Ride;

import java.util.List;

/**
 * Lists the ride requests on the master screen; a tap on a ride opens it in TrackingActivity.
 */
public class RidesAdapter extends RecyclerView.Adapter<RidesAdapter.RideViewHolder> {

    /**
     * Held by reference, not copied; changes to the caller's list appear only after the adapter is
     * notified, and getItemCount reports the list's current size.
     */
    private List<Ride> rides;
    private Context context;

    public RidesAdapter(List<Ride> rides, Context context) {
        this.rides = rides;
        this.context = context;
    }

    @Override
    public RideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ride, parent, false);
        return new RideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RideViewHolder holder, int position) {
        // final so the listener below captures this bind's ride; a recycled holder gets a new
        // listener on its next bind, so a tap opens the ride the row now shows.
        final Ride ride = rides.get(position);
        holder.tvStartPoint.setText(ride.getStartPoint());
        holder.tvEndPoint.setText(ride.getEndPoint());
        holder.tvBookingTime.setText(ride.getCreatedTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrackingActivity.class);
                // The receiving screen must read the extra with this same key.
                intent.putExtra(".model.Ride", ride);
                // Android requires this flag when an activity is started from a context that is
                // not an Activity, which context may be.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rides.size();
    }

    static class RideViewHolder extends RecyclerView.ViewHolder {
        TextView tvStartPoint;
        TextView tvEndPoint;
        TextView tvBookingTime;

        RideViewHolder(View itemView) {
            super(itemView);
            tvStartPoint = itemView.findViewById(R.id.tvRideStartPoint);
            tvEndPoint = itemView.findViewById(R.id.tvRideEndPoint);
            tvBookingTime = itemView.findViewById(R.id.tvRideBookingTime);
        }
    }
}
