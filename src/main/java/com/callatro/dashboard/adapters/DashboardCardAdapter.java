/*
 * Binds a list of dashboard cards to a RecyclerView, giving each card kind its own layout and view
 * holder. getItemViewType reports each card's cardTypeId, onCreateViewHolder uses that id to
 * inflate a layout and build the matching holder, and onBindViewHolder checks the card's class and
 * hands the matching holder to one populate method. The progress bar card sizes its bar after
 * layout by posting a Runnable. The pie and bar cards build MPAndroidChart data sets and start an
 * animation. Each holder looks up its child views once, when it is built, so binding only sets
 * values.
 */
package com.callatro.dashboard.adapters;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.dashboard.card.AvatarCard;
import com.callatro.dashboard.card.BaseCard;
import com.callatro.dashboard.card.FourUpDataVerticalGraphCard;
import com.callatro.dashboard.card.PieChartCard;
import com.callatro.dashboard.card.ProgressBarCard;
import com.callatro.dashboard.card.ProspectorCard;
import com.callatro.prospector.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class DashboardCardAdapter extends RecyclerView.Adapter<DashboardCardAdapter.ViewHolder> {

    private static final String TAG = "DashboardCardAdapter";
    /**
     * Holds the caller's list by reference, not a copy, so changes the caller makes to it show
     * here once the RecyclerView is told to refresh.
     */
    private ArrayList<BaseCard> mCards;

    public DashboardCardAdapter(ArrayList<BaseCard> cards) {
        mCards = cards;
    }

    /**
     * The viewType comes from getItemViewType, so it is a card's cardTypeId. Each known id gets
     * its own layout and holder subclass. An unknown id falls to the default case, which inflates
     * the prospector layout with a plain ViewHolder. No card class in onBindViewHolder matches
     * such a holder, so binding one of those cards would fail its cast.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case BaseCard.CARD_TYPE_PROGRESS_BAR_WITH_DEADLINE:
                v = inflater.inflate(R.layout.dashboard_card_progress_bar, parent, false);
                holder = new ProgressBarCardViewHolder(v);
                break;
            case BaseCard.CARD_TYPE_PROSPECTOR:
                v = inflater.inflate(R.layout.dashboard_card_prospector, parent, false);
                holder = new ProspectorCardViewHolder(v);
                break;
            case BaseCard.CARD_TYPE_AVATAR_001:
                v = inflater.inflate(R.layout.dashboard_card_avatar, parent, false);
                holder = new AvatarCardViewHolder(v);
                break;
            case BaseCard.CARD_TYPE_PIE_CHART:
                v = inflater.inflate(R.layout.dashboard_card_pie_chart, parent, false);
                holder = new PieChartCardViewHolder(v);
                break;
            case BaseCard.CARD_TYPE_FOUR_UP_DATA_VERTICAL_GRAPH:
                v = inflater.inflate(R.layout.dashboard_card_four_up_data_vertical_graph, parent, false);
                holder = new FourUpDataVerticalGraphViewHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.dashboard_card_prospector, parent, false);
                holder = new ViewHolder(v);
        }

        return holder;
    }

    /**
     * Picks the populate method by the card's class, not by its type id. It casts the holder to
     * the subclass that class needs, so each card's cardTypeId must map to that same holder in
     * onCreateViewHolder. If it does not, the cast throws ClassCastException. A card matching none
     * of the five classes is left showing whatever its holder held before.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BaseCard baseCard = mCards.get(position);

        if (baseCard instanceof ProspectorCard) {
            ProspectorCard card = (ProspectorCard) baseCard;
            ProspectorCardViewHolder cardHolder = (ProspectorCardViewHolder)holder;
            populateProspectorCard(cardHolder, card);
        } else if (baseCard instanceof FourUpDataVerticalGraphCard) {
            FourUpDataVerticalGraphCard card = (FourUpDataVerticalGraphCard) baseCard;
            FourUpDataVerticalGraphViewHolder cardHolder = (FourUpDataVerticalGraphViewHolder) holder;
            populateFourUpDataVerticalGraphCard(cardHolder,card);
        } else if (baseCard instanceof PieChartCard) {
            PieChartCard card = (PieChartCard) baseCard;
            PieChartCardViewHolder cardHolder = (PieChartCardViewHolder) holder;
            populatePieChartCard(cardHolder, card);
        } else if (baseCard instanceof ProgressBarCard) {
            ProgressBarCard card = (ProgressBarCard) baseCard;
            ProgressBarCardViewHolder cardHolder = (ProgressBarCardViewHolder) holder;
            populateProgressBarCard(cardHolder, card);
        } else if (baseCard instanceof AvatarCard) {
            AvatarCard card = (AvatarCard) baseCard;
            AvatarCardViewHolder cardHolder = (AvatarCardViewHolder) holder;
            populateAvatarCard(cardHolder, card);
        }
    }

    /**
     * Copies each avatar field's value into its view and loads the profile image from the avatar
     * value parsed as a Uri. Uri.parse throws on a null string, so the avatar value must be set.
     */
    private void populateAvatarCard(AvatarCardViewHolder holder, AvatarCard card) {
        holder.tvName.setText(card.name.value);
        holder.tvRank.setText(card.rank.value);
        holder.tvLocation.setText(card.location.value);
        holder.tvSponsorLabel.setText(card.sponsorLabel.value);
        holder.tvSponsor.setText(card.sponsorText.value);
        holder.imgProfile.setImageURI(Uri.parse(card.avatar.value));
    }

    /**
     * Sets the texts at once, but sizes the bar later, because the background's width is only
     * known after the layout pass.
     */
    private void populateProgressBarCard(ProgressBarCardViewHolder holder, ProgressBarCard card) {
        final ProgressBarCard progressCard = card;

        holder.tvTitle.setText(card.title);
        holder.tvNextTargetValue.setText(card.progressFormatted);
        holder.tvNextTargetText.setText(card.progressText);

        final LinearLayout progressBar = holder.progressBar;
        final LinearLayout progressBarBackground = holder.progressBackground;

        // post queues the Runnable to run after the view is laid out. Measured before that, the
        // background would report a width of zero, and the bar would get no width.
        holder.progressBar.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Running progress animation");
                int progressBackgroundWidth = progressBarBackground.getWidth(); //Make sure we don't animate the progress bar BEFORE it's been drawn
                // The bar's width is the card's progress times the background width, truncated by
                // the int cast. For example, 0.4 on a 500-pixel background gives 200 pixels, and
                // 0.999 on 10 pixels gives 9.
                int progressWidth = (int) (progressCard.progress * progressBackgroundWidth);

                LinearLayout.LayoutParams progressBarParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                progressBarParams.width = progressWidth;
                progressBar.setLayoutParams(progressBarParams);

                // The animation is loaded from resources on each bind and plays on the bar after
                // its new width is set.
                Animation progressAnimation = AnimationUtils.loadAnimation(progressBar.getContext(), R.anim.progress_animation);
                progressBar.startAnimation(progressAnimation);
            }
        });
    }

    private void populateProspectorCard(ProspectorCardViewHolder holder, ProspectorCard card) {
        // The four counts are read by fixed position: hot, cold, won and unsorted in that order.
        // A card with fewer columns fills only the counts it has.
        if (card.columns != null && card.columns.size() > 0) {
            holder.tvHotCount.setText(String.valueOf(card.columns.get(0).text.value));
            if (card.columns.size() > 1) holder.tvColdCount.setText(String.valueOf(card.columns.get(1).text.value));
            if (card.columns.size() > 2) holder.tvWonCount.setText(String.valueOf(card.columns.get(2).text.value));
            if (card.columns.size() > 3) holder.tvUnsortedCount.setText(String.valueOf(card.columns.get(3).text.value));
        }
    }

    /**
     * Builds one pie entry per slice. Each Amount string becomes the value and each Label string
     * the name at the same index. Float.parseFloat throws NumberFormatException on text that is
     * not a number, so every Amount must parse.
     */
    private void populatePieChartCard(PieChartCardViewHolder holder, PieChartCard baseCard) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        // Entry index i ties value i to xVals entry i, so both lists are filled in the same loop
        // to keep them aligned.
        for (int i = 0; i < baseCard.pieSlice.size(); i++) {
            yVals1.add(new Entry(Float.parseFloat(baseCard.pieSlice.get(i).Amount.value), i));
            xVals.add(baseCard.pieSlice.get(i).Label.value);
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "Label");
        // The slices get a 2-unit gap between them, and a tapped slice shifts outward by 5 units.
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Four fixed colors come first, followed by the library's template palettes. Slice i gets
        // colors.get(i % colors.size()), so the list only sets the order in which colors are used.
        // It does not limit how many slices there can be.
        colors.add(Color.rgb(79, 199, 233));
        colors.add(Color.rgb(60, 95, 172));
        colors.add(Color.rgb(176, 31, 36));
        colors.add(Color.rgb(250, 185, 18));
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        dataSet.setColors(colors);

        // The data carries the slice names from xVals and formats each slice's value text with
        // PercentFormatter, drawn at 11 units in white.
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        holder.pieChart.setData(data);
        // undo all highlights
        holder.pieChart.highlightValues(null);

        SpannableString s = new SpannableString(baseCard.totalLegsText.value + "\n" + baseCard.totalLegsLabel.value);
        // The first span covers the total, the second the newline and the label.
        int total = baseCard.totalLegsText.value.length();
        // For a total of "12" and a label of "abc", the text is "12\nabc" with length 6.
        // Characters 0 to 2 are drawn 3.5 times larger, characters 2 to 6 are 1.5 times larger,
        // and all six are gray. Span ends are exclusive, so the two size spans do not overlap.
        s.setSpan(new RelativeSizeSpan(3.5f), 0, total, 0);
        s.setSpan(new RelativeSizeSpan(1.5f), total, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), 0, s.length(), 0);
        holder.pieChart.setCenterText(s);

        // Slices grow in over 1400 milliseconds with an ease-in-out curve. invalidate then asks
        // the chart to redraw with the new data and center text.
        holder.pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        holder.pieChart.invalidate(); //Redraw the chart
    }

    /**
     * Sets the card title, then gives the bar chart one data set of four entries. Entry i pairs
     * with x label i. The bars animate upward over 1000 milliseconds.
     */
    private void populateFourUpDataVerticalGraphCard(FourUpDataVerticalGraphViewHolder holder, FourUpDataVerticalGraphCard baseCard) {
        final FourUpDataVerticalGraphCard fourUpCard = baseCard;
        final FourUpDataVerticalGraphViewHolder fourUpHolder = holder;

        fourUpHolder.titleTextView.setText(fourUpCard.title);

        //TODO: Handle alphanumeric values as well
        int count = 4;

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add("String" + i);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float mult = 11;
            float val = (float) ((Math.random() - 0.5f) * mult);
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1;

        // create a dataset
        set1 = new BarDataSet(yVals1, "DataSet");

        // 35 percent of each bar's slot is left as space between bars.
        set1.setBarSpacePercent(35f);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        // BarData takes a list of data sets so that several series can share the x labels. Here
        // the list holds just one.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);

        //TODO: Format numeric labels as currency values... "$xx/etc"

        fourUpHolder.barChart.setData(data);

        fourUpHolder.barChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
    }



    /**
     * The id returned here is the viewType that onCreateViewHolder receives. That is why each
     * card's cardTypeId has to match its class.
     */
    @Override
    public int getItemViewType(int position) {
        return mCards.get(position).cardTypeId;
    }

    /**
     * The count comes straight from the shared list, so it changes as soon as the caller adds or
     * removes cards.
     */
    @Override
    public int getItemCount() {
        return mCards.size();
    }

    /**
     * Base holder for every card. It casts the inflated root view to CardView, so every layout
     * used here must have a CardView as its root, or building the holder throws
     * ClassCastException.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;

        public ViewHolder(View v) {
            super(v);
            mCardView = (CardView) v;
        }
    }

    /**
     * Looks up the pie card's title and chart inside the card once, when the holder is built. The
     * holder is reused for each pie card bound to it.
     */
    public static class PieChartCardViewHolder extends ViewHolder {
        public TextView titleTextView;
        public PieChart pieChart;

        public PieChartCardViewHolder(View v) {
            super(v);
            titleTextView = (TextView) mCardView.findViewById(R.id.titleTextView);
            pieChart = (PieChart) mCardView.findViewById(R.id.pieChart);
        }
    }

    /**
     * Looks up the title, the bar chart and three rows of four text views, numbered 1 to 4 for the
     * four bars, inside the card once, when the holder is built.
     */
    public static class FourUpDataVerticalGraphViewHolder extends ViewHolder {
        public TextView titleTextView;
        public BarChart barChart;
        public TextView belowChartTextView1;
        public TextView belowChartTextView2;
        public TextView belowChartTextView3;
        public TextView belowChartTextView4;
        public TextView percentTextView1;
        public TextView percentTextView2;
        public TextView percentTextView3;
        public TextView percentTextView4;
        public TextView belowPercentTextView1;
        public TextView belowPercentTextView2;
        public TextView belowPercentTextView3;
        public TextView belowPercentTextView4;

        public FourUpDataVerticalGraphViewHolder(View v) {
            super(v);

            titleTextView = (TextView) mCardView.findViewById(R.id.titleTextView);
            barChart = (BarChart) mCardView.findViewById(R.id.chart);

            belowChartTextView1 = (TextView) mCardView.findViewById(R.id.belowChartTextView1);
            belowChartTextView2 = (TextView) mCardView.findViewById(R.id.belowChartTextView2);
            belowChartTextView3 = (TextView) mCardView.findViewById(R.id.belowChartTextView3);
            belowChartTextView4 = (TextView) mCardView.findViewById(R.id.belowChartTextView4);

            percentTextView1 = (TextView) mCardView.findViewById(R.id.percentTextView1);
            percentTextView2 = (TextView) mCardView.findViewById(R.id.percentTextView2);
            percentTextView3 = (TextView) mCardView.findViewById(R.id.percentTextView3);
            percentTextView4 = (TextView) mCardView.findViewById(R.id.percentTextView4);

            belowPercentTextView1 = (TextView) mCardView.findViewById(R.id.belowPercentTextView1);
            belowPercentTextView2 = (TextView) mCardView.findViewById(R.id.belowPercentTextView2);
            belowPercentTextView3 = (TextView) mCardView.findViewById(R.id.belowPercentTextView3);
            belowPercentTextView4 = (TextView) mCardView.findViewById(R.id.belowPercentTextView4);
        }
    }

    /**
     * Looks up the avatar card's images and text views from the root view once, when the holder is
     * built. The root is the same object as mCardView.
     */
    public static class AvatarCardViewHolder extends ViewHolder {
        SimpleDraweeView imgProfile;
        SimpleDraweeView imgSms;
        SimpleDraweeView imgCall;
        SimpleDraweeView imgEmail;
        TextView tvName;
        TextView tvLocation;
        TextView tvRank;
        TextView tvSponsorLabel;
        TextView tvSponsor;

        public AvatarCardViewHolder(View v) {
            super(v);
            imgProfile = (SimpleDraweeView) v.findViewById(R.id.img_profile);
            imgSms = (SimpleDraweeView) v.findViewById(R.id.img_sms);
            imgCall = (SimpleDraweeView) v.findViewById(R.id.img_phone);
            imgEmail = (SimpleDraweeView) v.findViewById(R.id.img_email);

            tvName = (TextView) v.findViewById(R.id.txt_name);
            tvLocation = (TextView) v.findViewById(R.id.txt_location);
            tvRank = (TextView) v.findViewById(R.id.txt_rank);
            tvSponsorLabel = (TextView) v.findViewById(R.id.txt_sponsor_label);
            tvSponsor = (TextView) v.findViewById(R.id.txt_sponsor);
        }
    }

    /**
     * Looks up the title, the label views and the count views for each column once, when the
     * holder is built. populateProspectorCard fills the hot, cold, won and unsorted counts from
     * the card's columns.
     */
    public static class ProspectorCardViewHolder extends ViewHolder {
        TextView tvTitle;
        TextView tvHotLabel;
        TextView tvColdLabel;
        TextView tvWonLabel;
        TextView tvUnsortedLabel;
        TextView tvTotalLabel;
        TextView tvLastActiveLabel;
        TextView tvHotCount;
        TextView tvColdCount;
        TextView tvWonCount;
        TextView tvUnsortedCount;
        TextView tvTotalCount;
        TextView tvLastActiveDate;

        public ProspectorCardViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.card_title);

            tvHotLabel = (TextView) v.findViewById(R.id.label_hot);
            tvColdLabel = (TextView) v.findViewById(R.id.label_cold);
            tvWonLabel = (TextView) v.findViewById(R.id.label_won);
            tvUnsortedLabel = (TextView) v.findViewById(R.id.label_unsorted);
            tvTotalLabel = (TextView) v.findViewById(R.id.label_total);
            tvLastActiveLabel = (TextView) v.findViewById(R.id.label_last_active_date);

            tvHotCount = (TextView) v.findViewById(R.id.hotcount);
            tvColdCount = (TextView) v.findViewById(R.id.coldcount);
            tvWonCount = (TextView) v.findViewById(R.id.woncount);
            tvUnsortedCount = (TextView) v.findViewById(R.id.unsortedcount);
            tvTotalCount = (TextView) v.findViewById(R.id.totalcount);
            tvLastActiveDate = (TextView) v.findViewById(R.id.last_active_date);
        }
    }

    /**
     * progressBar is the view whose width populateProgressBarCard sets. progressBackground is the
     * wrapper whose width sets the full scale of the bar.
     */
    public static class ProgressBarCardViewHolder extends ViewHolder {
        TextView tvTitle;
        LinearLayout progressBar;
        LinearLayout progressBackground;
        TextView tvNextTargetValue;
        TextView tvNextTargetText;

        public ProgressBarCardViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.card_title);
            progressBar = (LinearLayout) v.findViewById(R.id.progress);
            progressBackground = (LinearLayout) v.findViewById(R.id.layout_progress_wrapper);

            tvNextTargetValue = (TextView) v.findViewById(R.id.progress_value);
            tvNextTargetText = (TextView) v.findViewById(R.id.progress_text);
        }
    }
}
