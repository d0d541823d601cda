/*
 * RecyclerView adapter that shows each MyCourse's name in the platform's one-line list row, text1;
 * it holds the caller's list, whose size drives the item count, so the list must be non-null.
 */
package adwords.fl.com.awords.Adapter;

import adwords.fl.com.awords.Entity.MyCourse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the names of the user's courses.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
    private ArrayList<MyCourse> listCourses;
    private Context context;

    public CourseAdapter(ArrayList<MyCourse> listCourses, Context context) {
        this.listCourses = listCourses;
        this.context = context;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
        // context given to the constructor supplies the inflater.
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        holder.tvName.setText(listCourses.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return listCourses.size();
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;

        public CourseViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding only sets text.
            tvName = view.findViewById(android.R.id.text1);
        }
    }
}
