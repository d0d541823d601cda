/*
 * Builds the topic-picker screen. It loads per-topic question stats off the main thread, inflates
 * one row per topic into ll_content, and on a tap opens MainActivity after InitGameDataAsyncTask
 * finishes. Topics come from two "|"-separated config strings, filtered to flashcard names, with
 * stats cached in preferences under "pref_topic_stat_" plus the file name. On a cache miss the
 * count is read from the topic's asset database and saved. Loading also clears currentExamName and
 * stores the list in SessionData, and showTopicItems writes the summed question total there. The
 * subscription is kept so onDestroy can drop it.
 */
package adwords.fl.com.awords.Sololearn;

import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.Entity.Topic;
import adwords.fl.com.awords.Fragment.BaseFragment;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.InitGameDataAsyncTask;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.DatabaseAssetHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectCardFragment extends BaseFragment {
    /**
     * Container that showTopicItems appends one row per topic to.
     */
    private LinearLayout ll_content;
    private Subscription listOfTopicQuestionsSubscription;

    public static SelectCardFragment newInstance() {
        Bundle args = new Bundle();
        SelectCardFragment fragment = new SelectCardFragment();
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
        rootView = inflater.inflate(R.layout.fragment_select_card, container, false);
        setHasOptionsMenu(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // ll_content must be found before initData, because the loaded rows are appended to it on
        // the main thread.
        ll_content = rootView.findViewById(R.id.ll_content);
        initData();
    }

    /**
     * Fetch data
     */
    protected void initData() {
        // The callable runs on the io scheduler. Its single result reaches onNext on the main
        // thread, and any exception it throws goes to onError instead.
        listOfTopicQuestionsSubscription = Observable.fromCallable(new Callable<List<Topic>>() {
            @Override
            public List<Topic> call() throws Exception {
                List<Topic> listOfTopicQuestions = new ArrayList<Topic>();
                // The two arrays are parallel: name i pairs with description i. The description
                // list needs at least as many entries as the name list, or the index throws and
                // onError shows the message. The "|" is escaped because split takes a regex, so "a
                // | b" yields "a " and " b", which trim reduces to "a" and "b".
                String[] examArrayDesc = SessionData.getInstance().configEntity.DATABASE_FILES_DESC_LIST.split("\\|");
                String[] exam_array_name = SessionData.getInstance().configEntity.DATABASE_FILES_ST.split("\\|");

                for (int i = 0; i < exam_array_name.length; i++) {
                    String topicFileName = exam_array_name[i].trim();
                    String topicDesc = examArrayDesc[i].trim();

                    if (Utils.examNameStartWithFlashcard(topicFileName)) {
                        String topicJsonString = Utils.getInstance().readFromPreferences(getActivity().getApplicationContext(), "pref_topic_stat_" + topicFileName);
                        if (Utils.isEmptyString(topicJsonString)) {
                            DatabaseAssetHelper dbHelper = new DatabaseAssetHelper(getActivity(), topicFileName);
                            // A cache miss counts questions in the asset database and builds the
                            // topic with the remaining two values set to zero. It is then
                            // serialized into preferences so later loads skip the database.
                            long questionNumber = dbHelper.getNumberOfQuestions(topicFileName);
                            Topic topic = new Topic(topicFileName, topicDesc, (int) questionNumber, 0, 0);
                            listOfTopicQuestions.add(topic);
                            Utils.getInstance().saveToPreferences(getActivity().getApplicationContext(), "pref_topic_stat_" + topicFileName, Topic.toString(topic));
                        } else {
                            Topic topic = Topic.fromString(topicJsonString);
                            // A cached string that parses to null is skipped, so that topic gets
                            // no row.
                            if (topic != null) listOfTopicQuestions.add(topic);
                        }
                    }
                }

                // Clears the current exam so nothing is selected until the user taps a row.
                SessionData.getInstance().currentExamName = null;
                SessionData.getInstance().setListOfCards(listOfTopicQuestions);

                return listOfTopicQuestions;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Topic>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Topic> listOfTopicQuestions) {
                        // Called once with the whole list, because fromCallable emits a single
                        // value.
                        showTopicItems(listOfTopicQuestions);
                    }
                });
    }

    private void showTopicItems(List<Topic> listOfTopicQuestions) {
        int totalQuestions = 0;

        for (int i = 0; i < listOfTopicQuestions.size(); i++) {
            Topic item = listOfTopicQuestions.get(i);

            // Question stat
            int totalQuestionsPerTopic = item.getQuestionTotal();
            int answeredQuestions = item.getQuestionStudied();
            // The summed total is written to SessionData only after every row is built.
            totalQuestions += totalQuestionsPerTopic;

            View view = getActivity().getLayoutInflater().inflate(R.layout.item_select_exam_new, null);
            TextView levelview = view.findViewById(R.id.level_select_item);
            TextView leveldescview = view.findViewById(R.id.level_select_item_description);
            final TextView tvPercent = view.findViewById(R.id.tvPercent);
            final TextView tvIndex = view.findViewById(R.id.tvIndex);
            // Rows are numbered from 1 in list order.
            tvIndex.setText((i + 1) + "");
            final CardView roundLayout = view.findViewById(R.id.roundLayout);
            final Button btStart = view.findViewById(R.id.btStart);

            levelview.setText(item.getTopicName() + "");
            // 0 studied of 40 reads "40" plus the term string; 12 studied reads "12 studied / 40"
            // plus the term string.
            leveldescview.setText(answeredQuestions == 0 ? totalQuestionsPerTopic + " " + getActivity().getString(R.string.fragment_sets_term) : answeredQuestions + " studied / " + totalQuestionsPerTopic + " " + getActivity().getString(R.string.fragment_sets_term));

            // Stat
            int percent = 0;
            if (item.getQuestionTotal() > 0) {
                // Integer division truncates: 12 of 40 gives 30, which uses the incorrect color,
                // while 20 of 40 gives 50, which uses the correct color.
                percent = item.getQuestionStudied() * 100 / item.getQuestionTotal();
            }

            if (percent > 0) {
                if (percent >= 50) {
                    roundLayout.setCardBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.soloCorrect));
                } else {
                    roundLayout.setCardBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.soloInCorrect));
                }

                tvPercent.setText(percent + "%");
                roundLayout.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.INVISIBLE);
            } else {
                roundLayout.setVisibility(View.INVISIBLE);
                tvIndex.setVisibility(View.VISIBLE);
            }

            // The row and its button both carry the topic file name, which their listeners pass to
            // changeToMainActivity.
            view.setTag(item.getTopicFileName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentExamName = (String) v.getTag();
                    Utils.logEvent("ClickTest", currentExamName);
                    Utils.incrementFeedbackCounter(getActivity());
                    changeToMainActivity(currentExamName);
                }
            });

            btStart.setTag(item.getTopicFileName());
            btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentExamName = (String) v.getTag();
                    Utils.logEvent("ClickTest", currentExamName);
                    Utils.incrementFeedbackCounter(getActivity());
                    changeToMainActivity(currentExamName);
                }
            });

            // Highlight current selected exam
            String oldExamName = SessionData.getInstance().oldExamName;
            // Marks the previously chosen exam by coloring its title in the primary color.
            if (!Utils.isEmptyString(oldExamName) && oldExamName.equals(item.getTopicFileName())) {
                levelview.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }

            ll_content.addView(view);
        }

        SessionData.getInstance().totalQuestions = totalQuestions;
    }

    /**
     * Saves the chosen exam both to SessionData and to preferences under "currentExamName".
     * Flashcard names set flashcard mode with rbSelectedPosition 0, and other names clear it with
     * rbSelectedPosition 2. MainActivity starts only in onPostExecute, so the game data is
     * initialised first.
     */
    void changeToMainActivity(String currentExamName) {
        // Save new exam name
        SessionData.getInstance().currentExamName = currentExamName;
        Utils.getInstance().saveToPreferences(getActivity(), "currentExamName", SessionData.getInstance().currentExamName);

        // Selected mode
        if (Utils.examNameStartWithFlashcard(SessionData.getInstance().currentExamName)) {
            SessionData.getInstance().isLearningFlashcard = true;
            SessionData.getInstance().rbSelectedPosition = 0;
        } else {
            SessionData.getInstance().isLearningFlashcard = false;
            SessionData.getInstance().rbSelectedPosition = 2;
        }

        InitGameDataAsyncTask initGameDataAsyncTask = new InitGameDataAsyncTask(getActivity());
        initGameDataAsyncTask.setOnInitGameDataListener(new InitGameDataAsyncTask.InitGameDataListener() {
            @Override
            public void onPreExecute() {
                // Subscribers to EventContainer show a loading indicator until HIDE_LOADING is
                // posted.
                EventBus.getDefault().post(new EventContainer(EventContainer.EventType.DISPLAY_LOADING));
            }

            @Override
            public void onPostExecute() {
                EventBus.getDefault().post(new EventContainer(EventContainer.EventType.HIDE_LOADING));
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });
        initGameDataAsyncTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing stops a load still running from calling onNext, which would add rows to a
        // destroyed fragment's views.
        if (listOfTopicQuestionsSubscription != null && !listOfTopicQuestionsSubscription.isUnsubscribed())
            listOfTopicQuestionsSubscription.unsubscribe();
    }
}
