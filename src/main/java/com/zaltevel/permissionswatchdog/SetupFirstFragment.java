/*
 * Builds the first intro page: it inflates the layout, applies the Dosis font to the header and
 * text, and 100 ms after the view is created posts a runnable that drops the spot image down the
 * page with a bounce. The runnable reads both the fragment's view and the host's display width, so
 * it needs the view to still exist and the host to be SetupActivity.
 */
package com.zaltevel.permissionswatchdog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class SetupFirstFragment extends Fragment {

    // Store instance variables
    private View    thisView;
    private Handler handler = new Handler();
    private static final String TAG = "SetupFirstFragment";


    // Creates a new instance of the fragment with an empty argument bundle
    public static SetupFirstFragment newInstance(int page, String title) {
        SetupFirstFragment fragmentFirst = new SetupFirstFragment();
        Bundle args = new Bundle();
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_page_1, container, false);
        Typeface DosisRegular = Typeface.createFromAsset(getActivity().getAssets(), Constants.DosisRegular);

        String introText = getString(R.string.intro_explanation_page_1);
        TextView textView = (TextView)view.findViewById(R.id.intro_text);
        textView.setText(introText);
        // Lets any links in the text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTypeface(DosisRegular);
        TextView tvHeader = (TextView) view.findViewById(R.id.header);
        tvHeader.setTypeface(DosisRegular);

        // animate the spot image down the page
        handler.postDelayed(runnableAnimatePage1, 100);

        return view;
    }

    // A post still waiting when the view goes would run on a null getView()
    @Override
    public void onDestroyView() {
        handler.removeCallbacks(runnableAnimatePage1);
        super.onDestroyView();
    }

    private Runnable runnableAnimatePage1 = new Runnable() {
        @Override
        public void run() {
            // Clearing first makes a rerun start from the image's laid-out position instead of
            // where fillAfter left it.
            getView().findViewById(R.id.intro_spot_1).clearAnimation();

            // Moves only along Y, by an absolute pixel distance equal to the display width: on a
            // 1080-pixel-wide screen the image ends 1080 pixels below its start.
            TranslateAnimation translation_spot_1 = new TranslateAnimation( 0,  0, 0,
                    ((SetupActivity) getActivity()).getDisplayWidth());
            // Including the 100 ms post, the drop begins about 600 ms after the view is created
            // and lasts 2.2 s. fillAfter holds the image at its end point, and the bounce
            // interpolator makes it rebound on landing.
            translation_spot_1.setStartOffset(500);
            translation_spot_1.setDuration(2200);
            translation_spot_1.setFillAfter(true);
            translation_spot_1.setInterpolator(new BounceInterpolator());
            getView().findViewById(R.id.intro_spot_1).startAnimation(translation_spot_1);

        }
    };



}
