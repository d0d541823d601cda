/*
 * Shows each PracticeTest set as a RecyclerView card with its number, a title, a studied/total
 * subtitle and a percent badge, and sends taps to the purchase screen or the learn-modes screen.
 * onBindViewHolder reads the shared SessionData singleton (isLearningFlashcard, and hmIsPurchase
 * keyed by currentExamName). It also asks FlashcardDBHelper for each set's question count over its
 * from/to question ID range. The bound position is stored as a view tag, and the click listeners
 * read it back when tapped. The card and its Start button run the same online and count checks
 * before calling startButtonAction.
 */
package adwords.fl.com.awords.Adapter;

import adwords.fl.com.awords.Activity.LearnModesActivity;
import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SetAdapter extends RecyclerView.Adapter<SetAdapter.SetViewHolder> {
    /**
     * The caller's list itself, not a copy, so getItemCount and every bind see whatever the caller
     * later puts in it.
     */
    private ArrayList<PracticeTest> listSets;
    /**
     * Used for string resources, display metrics, the database helper and starting activities.
     */
    private Context context;

    public SetAdapter(ArrayList<PracticeTest> listSets, Context context) {
        this.listSets = listSets;
        this.context = context;
    }

    @Override
    public SetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_new, parent, false);
        return new SetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SetViewHolder holder, final int position) {
        // Both views carry the adapter position, so each listener reads the index from the tapped
        // view's tag at click time.
        holder.itemView.setTag(position);
        holder.btStart.setTag(position);

        // Both branches are identical: positions 3000 and up show "Unlock" unless the current exam
        // is purchased. For example, 2999 shows Start, and 3000 with an unpurchased exam shows
        // Unlock. Below 3000 the map is never read because of short-circuiting. At 3000 or more,
        // hmIsPurchase must hold a value for currentExamName, since the Boolean is unboxed by the
        // negation.
        if (SessionData.getInstance().isLearningFlashcard) {
            if (position >= 3000 && !SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
                holder.btStart.setText("Unlock");
            } else {
                holder.btStart.setText(context.getString(R.string.start));
            }
        } else {
            if (position >= 3000 && !SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
                holder.btStart.setText("Unlock");
            } else {
                holder.btStart.setText(context.getString(R.string.start));
            }
        }

        if (listSets.size() > 0) {
            // Converts 10dp to pixels, so a screen with density 2.0 gives a 20px margin.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            FrameLayout.LayoutParams layoutParams = null;

            // Only the last card also gets a bottom margin; the others have only a top margin, so
            // gaps between cards stay a single 10dp.
            if (position == listSets.size() - 1) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = margin;
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.topMargin = margin;
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.topMargin = margin;
                holder.itemView.setLayoutParams(layoutParams);
            }

            // Displayed numbers are 1-based, so position 0 shows "1".
            int newPosition = position + 1;
            holder.tvIndex.setText(newPosition + "");

            if (SessionData.getInstance().isLearningFlashcard) {
                holder.tvTitle.setText(context.getString(R.string.fragment_sets_title_fc) + " " + newPosition);
            } else {
                holder.tvTitle.setText(context.getString(R.string.fragment_sets_title) + " " + newPosition);
            }

            int questionNumber = 0;
            FlashcardDBHelper database = FlashcardDBHelper.getInstance(context);

            // Get total questions
            try {
                // If the range query throws, the count stays 0, and the percent and subtitle then
                // treat the set as empty.
                questionNumber = database.getNoOfQuestionsByRange(listSets.get(position).getFromQuestionID(), listSets.get(position).getToQuestionID());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Get total correct questions
            int correctNumber = listSets.get(position).getCorrectAnswer();
            // Integer division truncates, and the zero guard avoids dividing by zero. 7 of 20
            // gives 35, while 1 of 300 gives 0, which hides the badge.
            int percent = questionNumber > 0 ? correctNumber * 100 / questionNumber : 0;

            // Display percent of correct questions
            if (percent > 0) {
                // 50 and above uses the correct color; 1 to 49 uses the incorrect color.
                if (percent >= 50) {
                    holder.roundLayout.setCardBackgroundColor(ContextCompat.getColor(context, R.color.soloCorrect));
                } else {
                    holder.roundLayout.setCardBackgroundColor(ContextCompat.getColor(context, R.color.soloInCorrect));
                }

                holder.tvPercent.setText(percent + "%");
                holder.roundLayout.setVisibility(View.VISIBLE);
                // The badge takes the place of the index number, so only one of the two is
                // visible.
                holder.tvIndex.setVisibility(View.INVISIBLE);
            } else {
                holder.roundLayout.setVisibility(View.INVISIBLE);
                holder.tvIndex.setVisibility(View.VISIBLE);
            }

            // Display Sub title
            if (SessionData.getInstance().isLearningFlashcard) {
                // The correct-answer count doubles as the "studied" figure. For example, 5 of 40
                // reads "5 studied / 40" plus the term string, and 0 reads just "40" plus the term
                // string.
                if (correctNumber > 0) {
                    holder.tvSubTitle.setText(correctNumber + " studied / " + questionNumber + " " + context.getString(R.string.fragment_sets_term_fc));
                } else {
                    holder.tvSubTitle.setText(questionNumber + " " + context.getString(R.string.fragment_sets_term_fc));
                }
            } else {
                if (correctNumber > 0) {
                    holder.tvSubTitle.setText(correctNumber + " studied / " + questionNumber + " " + context.getString(R.string.fragment_sets_term));
                } else {
                    holder.tvSubTitle.setText(questionNumber + " " + context.getString(R.string.fragment_sets_term));
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();

                // Opens the set when the device is online, when it is the first set (position 0),
                // or when the full version is unlocked. For example, position 0 offline still
                // proceeds, but position 1 offline and locked logs BlockedNoInternet and shows a
                // toast.
                if (Utils.isInternetConnected(context) || position < 1 || Utils.hasUserUnlockedFull()) {
                    int questionNumber = 0;
                    FlashcardDBHelper database = FlashcardDBHelper.getInstance(context);

                    // Get total questions
                    try {
                        // The count is taken again at click time rather than reused from binding.
                        questionNumber = database.getNoOfQuestionsByRange(listSets.get(position).getFromQuestionID(), listSets.get(position).getToQuestionID());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A zero count, including a failed query, shows a toast instead of opening the
                    // set.
                    if (questionNumber > 0) {
                        startButtonAction(position);
                    } else {
                        Toast.makeText(context, "No question available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utils.logEvent("BlockedNoInternet");
                    Toast.makeText(context, "Cannot load questions. Please check your Internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same checks as the card listener, so tapping the card or its button behaves the same
        // way.
        holder.btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();

                if (Utils.isInternetConnected(context) || position < 1 || Utils.hasUserUnlockedFull()) {
                    int questionNumber = 0;
                    FlashcardDBHelper database = FlashcardDBHelper.getInstance(context);

                    // Get total questions
                    try {
                        questionNumber = database.getNoOfQuestionsByRange(listSets.get(position).getFromQuestionID(), listSets.get(position).getToQuestionID());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (questionNumber > 0) {
                        startButtonAction(position);
                    } else {
                        Toast.makeText(context, "No question available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utils.logEvent("BlockedNoInternet");
                    Toast.makeText(context, "Cannot load questions. Please check your Internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both mode branches are identical. Positions 3000 and up without a purchase for
     * currentExamName open PurchaseActivity. Any other position opens LearnModesActivity with the
     * 0-based set index in EXTRA_PREVIEW_SET_INDEX.
     */
    private void startButtonAction(int position) {
        if (SessionData.getInstance().isLearningFlashcard) {
            if (position >= 3000 && !SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
                Intent intent = new Intent(context, PurchaseActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, LearnModesActivity.class);
                intent.putExtra(LearnModesActivity.EXTRA_PREVIEW_SET_INDEX, position);
                context.startActivity(intent);
            }
        } else {
            if (position >= 3000 && !SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
                Intent intent = new Intent(context, PurchaseActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, LearnModesActivity.class);
                intent.putExtra(LearnModesActivity.EXTRA_PREVIEW_SET_INDEX, position);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Tracks the shared list's current size, so removing items needs no extra bookkeeping
        // here.
        return listSets.size();
    }

    /**
     * Looks up the row's child views once per inflated view, so rebinding doesn't repeat
     * findViewById.
     */
    public static class SetViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPercent, tvIndex, tvTitle, tvSubTitle;
        public Button btStart;
        /**
         * Card holding the percent text, shown in place of tvIndex when the percent is above zero.
         */
        public CardView roundLayout;

        public SetViewHolder(View view) {
            super(view);
            tvPercent = view.findViewById(R.id.tvPercent);
            tvIndex = view.findViewById(R.id.tvIndex);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvSubTitle = view.findViewById(R.id.tvSubTitle);
            btStart = view.findViewById(R.id.btStart);
            roundLayout = view.findViewById(R.id.roundLayout);
        }
    }
}
