/*
 * Lists the study topics that are not flashcard sets as tappable rows, each with its studied count
 * and a percentage badge, and opens the chosen topic in MainActivity. initData runs on an IO
 * thread to build the topic list from the pipe-separated file and description lists in
 * SessionData's config entity. Per-topic stats are cached in preferences, so the database is only
 * queried for topics with no saved entry. showTopicItems then inflates one row per topic on the
 * main thread. A tap goes through changeToMainActivity, which stores the selection in SessionData
 * and preferences and runs InitGameDataAsyncTask before the activity starts.
 */
package adwords.fl.com.awords.Sololearn;

import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.Adapter.CourseAdapter;
import adwords.fl.com.awords.Entity.MyCourse;
import adwords.fl.com.awords.Entity.Topic;
import adwords.fl.com.awords.Fragment.BaseFragment;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.InitGameDataAsyncTask;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.DatabaseAssetHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectTopicFragment extends BaseFragment {

    private TextView tvCourseName;
    private LinearLayout ll_content;
    private LinearLayout llChangeCourse;
    private RoundCornerProgressBar pbCourseProgress;
    /**
     * Held so onDestroy can cancel the background load if the fragment goes away before it
     * finishes.
     */
    private Subscription listOfTopicQuestionsSubscription;

    public static SelectTopicFragment newInstance() {
        Bundle args = new Bundle();
        SelectTopicFragment fragment = new SelectTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_topic, container, false);
        setHasOptionsMenu(false);
        // The first-open flag defaults to true and is cleared in the home activity's onStop, so
        // banners appear only from the second session on.
        if(!Utils.getInstance().readFromPreferencesBoolean(getContext(), "pref_firsttime_open_app", true)){
            Utils.setupBannerAds(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The change-course bar is hidden on every creation, so its dialog is never reachable from
        // this screen's layout.
        llChangeCourse = rootView.findViewById(R.id.ll_change_course);
        llChangeCourse.setVisibility(View.GONE);
        ll_content = rootView.findViewById(R.id.ll_content);
        initData();
    }

    protected void initData() {
        //get list question
        listOfTopicQuestionsSubscription = Observable.fromCallable(new Callable<List<Topic>>() {
            @Override
            public List<Topic> call() throws Exception {
                List<Topic> listOfFiles = new ArrayList<>();
                String[] arrayDesc = SessionData.getInstance().configEntity.DATABASE_FILES_DESC_LIST.split("\\|");
                String[] arrayStrings = SessionData.getInstance().configEntity.DATABASE_FILES_ST.split("\\|");
                // The loop runs over the file list, so the description list needs at least as many
                // entries; a shorter one throws inside the callable and ends as a toast in
                // onError.
                int length = arrayStrings.length;
                for (int i = 0; i < length; i++) {
                    String file = arrayStrings[i].trim();
                    String description = arrayDesc[i].trim();
                    // Flashcard files are skipped, so they do not appear here and add nothing to
                    // the total.
                    if (!Utils.examNameStartWithFlashcard(file)) {
                        String statString = Utils.getInstance().readFromPreferences(getActivity().getApplicationContext(), "pref_topic_stat_" + file);
                        // A missing cache entry means the topic is counted once from its database,
                        // saved with zeroed progress and reused on later loads.
                        if (Utils.isEmptyString(statString)) {
                            DatabaseAssetHelper db = new DatabaseAssetHelper(getActivity(), file);
                            long totalQuestion = db.getNumberOfQuestions(file);
                            Topic topic = new Topic(file, description, (int) totalQuestion, 0, 0);
                            listOfFiles.add(topic);
                            Utils.getInstance().saveToPreferences(getActivity().getApplicationContext(), "pref_topic_stat_" + file, Topic.toString(topic));
                        } else {
                            Topic topic = Topic.fromString(statString);
                            // An entry that Topic.fromString cannot turn into a topic yields null,
                            // and that topic is left out instead of failing the whole list.
                            if (topic != null) {
                                listOfFiles.add(topic);
                            }
                        }
                    }
                }
                // Clears any earlier selection and publishes the fresh list before the UI sees it,
                // so other screens reading SessionData get the same topics.
                SessionData.getInstance().currentExamName = null;
                SessionData.getInstance().setListOfTests(listOfFiles);
                return listOfFiles;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Topic>>() {
                    // Shows the exception message as a toast; no rows are added, so the list stays
                    // empty.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Topic> data) {
                        showTopicItems(data);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Appends rows to ll_content without clearing it, so each call adds to whatever rows are
     * already there.
     */
    private void showTopicItems(List<Topic> data) {
        int total = 0, studied;
        int len = data.size();
        Topic topic;
        for (int i = 0; i < len; i++) {
            topic = data.get(i);
            total += topic.getQuestionTotal();
            studied = topic.getQuestionStudied();

            View v = getActivity().getLayoutInflater().inflate(R.layout.item_select_exam_new, null);
            TextView tvTitle = v.findViewById(R.id.level_select_item);
            TextView tvDesc = v.findViewById(R.id.level_select_item_description);
            TextView tvPercent = v.findViewById(R.id.tvPercent);
            TextView tvIndex = v.findViewById(R.id.tvIndex);
            tvIndex.setText((i + 1) + "");
            CardView roundLayout = v.findViewById(R.id.roundLayout);
            Button btStart = v.findViewById(R.id.btStart);

            tvTitle.setText(topic.getTopicName() + "");
            String txt;
            // With nothing studied only the total is shown, for example "40" plus the term string;
            // otherwise "12 studied / 40" plus the term string.
            if (topic.getQuestionStudied() == 0) {
                txt = topic.getQuestionTotal() + " " + getActivity().getString(R.string.fragment_sets_term);
            } else {
                txt = topic.getQuestionStudied() + " studied / " + topic.getQuestionTotal() + " " + getActivity().getString(R.string.fragment_sets_term);
            }
            tvDesc.setText(txt);
            // Integer math rounds down: 7 of 20 gives 35, 10 of 20 gives 50, and 1 of 300 gives 0.
            // The total check keeps an empty topic from dividing by zero.
            int percent = 0;
            if (topic.getQuestionTotal() > 0) {
                percent = topic.getQuestionStudied() * 100 / topic.getQuestionTotal();
            }
            // A zero percent shows the row number instead of the badge. Fifty and above uses the
            // correct colour (50 gives correct, 35 gives incorrect).
            if (percent > 0) {
                if (percent >= 50) {
                    roundLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.soloCorrect));
                } else {
                    roundLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.soloInCorrect));
                }
                tvPercent.setText(percent + "%");
                roundLayout.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.INVISIBLE);
            } else {
                roundLayout.setVisibility(View.INVISIBLE);
                tvIndex.setVisibility(View.VISIBLE);
            }

            // The file name travels in the view tag, so the shared click path reads it back rather
            // than capturing the loop variable.
            v.setTag(topic.getTopicFileName());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentExamName = (String) v.getTag();
                    Utils.logEvent("ClickTest", currentExamName);
                    Utils.incrementFeedbackCounter(getActivity());
                    changeToMainActivity(currentExamName);
                }
            });

            // The start button does exactly what tapping the row does.
            btStart.setTag(topic.getTopicFileName());
            btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentExamName = (String) v.getTag();
                    Utils.logEvent("ClickTest", currentExamName);
                    Utils.incrementFeedbackCounter(getActivity());
                    changeToMainActivity(currentExamName);
                }
            });

            // Highlights the topic whose file name matches SessionData's oldExamName.
            String oldExamName = SessionData.getInstance().oldExamName;
            if (!Utils.isEmptyString(oldExamName) && oldExamName.equals(topic.getTopicFileName()))
                tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

            ll_content.addView(v);
        }
        // Stores the sum of question totals over all listed topics, for example 40 + 25 = 65.
        SessionData.getInstance().totalQuestions = total;
    }

    /**
     * Writes to SessionData before the async task runs, so InitGameDataAsyncTask reads the new
     * exam name and mode.
     */
    void changeToMainActivity(String currentExamName) {
        SessionData.getInstance().currentExamName = currentExamName;
        Utils.getInstance().saveToPreferences(getActivity(), "currentExamName", SessionData.getInstance().currentExamName);
        // The file-name test picks the mode: flashcard sets set position 0, all others set
        // position 2.
        if (Utils.examNameStartWithFlashcard(SessionData.getInstance().currentExamName)) {
            SessionData.getInstance().isLearningFlashcard = true;
            SessionData.getInstance().rbSelectedPosition = 0;
        } else {
            SessionData.getInstance().isLearningFlashcard = false;
            SessionData.getInstance().rbSelectedPosition = 2;
        }

        InitGameDataAsyncTask initGameDataAsyncTask = new InitGameDataAsyncTask(getActivity());

        // Loading show and hide go through EventBus, so they reach the home activity only while it
        // is registered between onStart and onStop.
        initGameDataAsyncTask.setOnInitGameDataListener(new InitGameDataAsyncTask.InitGameDataListener() {
            @Override
            public void onPreExecute() {
                EventBus.getDefault().post(new EventContainer(EventContainer.EventType.DISPLAY_LOADING));
            }

            @Override
            public void onPostExecute() {
                EventBus.getDefault().post(new EventContainer(EventContainer.EventType.HIDE_LOADING));
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        // MainActivity starts only from onPostExecute, after the game data has been prepared.
        initGameDataAsyncTask.execute();
    }

    /**
     * Builds a dialog listing the saved courses in a RecyclerView with a close link.
     */
    private void performChangeCourseClick() {
        Utils.logEvent("MYCOURSE_Click");
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = dialog.getLayoutInflater();

        View mView = inflater.inflate(R.layout.dialog_course_list, null);
        RecyclerView listCourses = mView.findViewById(R.id.recycler_course_list);
        listCourses.setHasFixedSize(true);
        listCourses.setLayoutManager(new LinearLayoutManager(getActivity()));

        ArrayList<MyCourse> mCourses = Utils.jsonToListCourses(getContext());
        // With no saved courses the method returns before the dialog is shown.
        if (mCourses == null || mCourses.size() == 0) {
            return;
        }
        for (MyCourse course : mCourses) {
            Log.d("abc", course.toString());
        }
        CourseAdapter adapter = new CourseAdapter(mCourses, getContext());
        listCourses.setAdapter(adapter);

        TextView close = mView.findViewById(R.id.tv_close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(mView);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onNext from adding rows after the fragment is destroyed.
        if (listOfTopicQuestionsSubscription != null && !listOfTopicQuestionsSubscription.isUnsubscribed()) {
            listOfTopicQuestionsSubscription.unsubscribe();
        }
    }
}
