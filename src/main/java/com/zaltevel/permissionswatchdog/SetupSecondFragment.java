/*
 * Builds the second intro page: it inflates the layout, applies the Dosis font and bounces four
 * marker views through animateNow. animateNow runs once from onCreateView and again whenever
 * SetupActivity's Next moves to this page. Each call posts the same runnable 100 ms later on a
 * handler created on the thread that built the fragment. The runnable restarts all four bounces,
 * and onDestroyView removes any post still pending.
 */
package com.zaltevel.permissionswatchdog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class SetupSecondFragment extends Fragment {

    // Store instance variables
    private Handler handler = new Handler();
    private static final String TAG = "SetupSecondFragment";


    // Creates a new instance of the fragment with an empty argument bundle
    public static SetupSecondFragment newInstance(int page, String title) {
        SetupSecondFragment fragmentSecond = new SetupSecondFragment();
        Bundle args = new Bundle();
        fragmentSecond.setArguments(args);
        return fragmentSecond;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_page_2, container, false);
        Typeface DosisRegular = Typeface.createFromAsset(getActivity().getAssets(), Constants.DosisRegular);

       TextView textView = (TextView) view.findViewById(R.id.intro_text);
        textView.setTypeface(DosisRegular);
        TextView tvHeader = (TextView) view.findViewById(R.id.header);
        tvHeader.setTypeface(DosisRegular);


        animateNow();

        return view;
    }

    public void animateNow() {
        // Several calls made before the delay passes queue several runs of the same runnable, and
        // removeCallbacks later drops all of them at once.
        handler.postDelayed(runnableAnimatePage2, 100);
    }

    // A post still waiting when the view goes would run on a null getView()
    @Override
    public void onDestroyView() {
        handler.removeCallbacks(runnableAnimatePage2);
        super.onDestroyView();
    }

    private Runnable runnableAnimatePage2 = new Runnable() {
        @Override
        public void run() {
            // clear previous animations to re-start animation from zero coordinates
            getView().findViewById(R.id.intro_bitcoin_marker_1).clearAnimation();
            getView().findViewById(R.id.intro_bitcoin_marker_2).clearAnimation();
            getView().findViewById(R.id.intro_bitcoin_marker_3).clearAnimation();
            getView().findViewById(R.id.intro_bitcoin_marker_4).clearAnimation();


            // The durations differ (5, 3, 8 and 6 s), so the markers bounce out of step: the
            // 3-second marker finishes first and the 8-second marker last.
            YoYo.with(Techniques.Bounce)
                    .duration(5000)
                    .playOn(getView().findViewById(R.id.intro_bitcoin_marker_1));

            YoYo.with(Techniques.Bounce)
                    .duration(3000)
                    .playOn(getView().findViewById(R.id.intro_bitcoin_marker_2));

            YoYo.with(Techniques.Bounce)
                    .duration(8000)
                    .playOn(getView().findViewById(R.id.intro_bitcoin_marker_3));

            YoYo.with(Techniques.Bounce)
                    .duration(6000)
                    .playOn(getView().findViewById(R.id.intro_bitcoin_marker_4));
        }
    };
}
