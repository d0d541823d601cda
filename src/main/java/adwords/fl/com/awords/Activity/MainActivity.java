/*
 * Lists SessionData.listOfSets in a vertical RecyclerView through SetAdapter; the list must be
 * built, as by InitGameDataAsyncTask, before this activity starts, since onCreate reads it once.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Adapter.SetAdapter;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The current exam's practice sets, as InitGameDataAsyncTask built them.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerSets = findViewById(R.id.recycler_sets);
        recyclerSets.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity, from which the tests see set previews and the purchase
        // screen started.
        recyclerSets.setAdapter(new SetAdapter(SessionData.getInstance().listOfSets, this));
    }
}
