/*
 * Shows a row of guide step badges, four numbered ones plus a result badge, with an indicator and
 * description text attached to the active one. setTotalStep picks a five-step or three-step
 * layout. In the three-step case it hides the third and fourth badges and narrows this view, and
 * it then always calls setCurrentStep(1). setCurrentStep first shrinks every badge to its inactive
 * look through resetSteps, then enlarges only the chosen badge and anchors the indicator to it.
 * Pixel sizes are computed once from dp during construction, and onLayout shifts the description
 * back inside this view's width when it overflows an edge.
 */
package com.prilaria.pdf.scanner.faceold.face.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easyscanner.picpdf.R;

/**
 * Expects layout_camera_guide to supply image views one, two, three, four, result and indicate and
 * a text view description. The indicator's params are cast to ConstraintLayout.LayoutParams, so
 * its parent in that layout must be a ConstraintLayout.
 */
public class GuideView extends FrameLayout {

    private ImageView stepOneImage;
    private ImageView stepTwoImage;
    private ImageView stepThreeImage;
    private ImageView stepFourImage;
    private ImageView resultImage;

    private ImageView indicatorImage;

    private TextView descriptionText;

    /**
     * Last value passed to setCurrentStep, stored even when it matches no case.
     */
    private int currentStep;
    /**
     * Stays 0 until setTotalStep is called; only 5 and 3 select a layout in setCurrentStep.
     */
    private int totalStep;
    /**
     * Width saved before the three-step narrowing and restored when leaving the three-step layout.
     */
    private int fullWidth;

    /**
     * These pixel sizes are set once in initViews from dp, so they follow the display density at
     * construction time.
     */
    private int inactiveSize;
    private int activeSize;

    private int inactiveResultWidth;
    private int inactiveResultHeight;
    private int activeResultWidth;
    private int activeResultHeight;

    private int activePadding;
    private int inactivePadding;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation happens here, so every child view field is non-null before any setter can run.
        initViews(context);
    }

    private void initViews( Context context) {
        inactivePadding = dpToPx(context, 5);
        activePadding = dpToPx(context, 8);

        inactiveSize = dpToPx(context, 22);
        activeSize = dpToPx(context, 35);

        inactiveResultWidth = dpToPx(context, 51);
        // Reuses the numbered badge size so the inactive result badge has the same height as the
        // others in the row.
        inactiveResultHeight = inactiveSize;
        activeResultWidth = dpToPx(context, 69);
        activeResultHeight = dpToPx(context, 30);

        // With this view as root, the layout's children are attached here and the returned view is
        // this FrameLayout, so the lookups below search those children.
        View view = inflate(context, R.layout.layout_camera_guide, this);

        stepOneImage = view.findViewById(R.id.one);
        stepTwoImage = view.findViewById(R.id.two);
        stepThreeImage = view.findViewById(R.id.three);
        stepFourImage = view.findViewById(R.id.four);
        resultImage = view.findViewById(R.id.result);

        indicatorImage = view.findViewById(R.id.indicate);
        descriptionText = view.findViewById(R.id.description);
    }

    /**
     * Marks one badge as active. With no matching case (for example step 7, or totalStep still 0),
     * only resetSteps runs. Every badge then looks inactive, and the indicator and description
     * keep whatever visibility they had before.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        // Reset first so the previously active badge loses its large look; only the new one is
        // enlarged below.
        resetSteps();
        // 5: four numbered steps plus the result; 3: two numbered steps plus the result
        if (totalStep == 5) {
            switch (currentStep) {
                case 1:
                    stepOneImage.setBackgroundResource(R.drawable.bg_guide_number);
                    stepOneImage.setImageResource(R.drawable.one_big);
                    stepOneImage.setPadding(activePadding, activePadding, activePadding, activePadding);
                    ViewGroup.LayoutParams oneParams = stepOneImage.getLayoutParams();
                    oneParams.width = activeSize;
                    oneParams.height = activeSize;
                    stepOneImage.setLayoutParams(oneParams);

                    indicatorImage.setVisibility(VISIBLE);
                    descriptionText.setVisibility(VISIBLE);
                    descriptionText.setText(R.string.guide_step_one);
                    // Constraining both the left and right edges to the same badge centers the
                    // indicator horizontally on it.
                    ConstraintLayout.LayoutParams indicatorParams = (ConstraintLayout.LayoutParams) indicatorImage.getLayoutParams();
                    indicatorParams.leftToLeft = R.id.one;
                    indicatorParams.rightToRight = R.id.one;
                    indicatorImage.setLayoutParams(indicatorParams);
                    break;
                case 2:
                    stepTwoImage.setBackgroundResource(R.drawable.bg_guide_number);
                    stepTwoImage.setImageResource(R.drawable.two_big);
                    stepTwoImage.setPadding(activePadding, activePadding, activePadding, activePadding);
                    ViewGroup.LayoutParams twoParams = stepTwoImage.getLayoutParams();
                    twoParams.width = activeSize;
                    twoParams.height = activeSize;
                    stepTwoImage.setLayoutParams(twoParams);

                    indicatorImage.setVisibility(VISIBLE);
                    descriptionText.setVisibility(VISIBLE);
                    descriptionText.setText(R.string.guide_step_two);
                    indicatorParams = (ConstraintLayout.LayoutParams) indicatorImage.getLayoutParams();
                    indicatorParams.leftToLeft = R.id.two;
                    indicatorParams.rightToRight = R.id.two;
                    indicatorImage.setLayoutParams(indicatorParams);
                    break;
                case 3:
                    stepThreeImage.setBackgroundResource(R.drawable.bg_guide_number);
                    stepThreeImage.setImageResource(R.drawable.three_big);
                    stepThreeImage.setPadding(activePadding, activePadding, activePadding, activePadding);
                    ViewGroup.LayoutParams threeParams = stepThreeImage.getLayoutParams();
                    threeParams.width = activeSize;
                    threeParams.height = activeSize;
                    stepThreeImage.setLayoutParams(threeParams);

                    indicatorImage.setVisibility(VISIBLE);
                    descriptionText.setVisibility(VISIBLE);
                    descriptionText.setText(R.string.guide_step_three);
                    indicatorParams = (ConstraintLayout.LayoutParams) indicatorImage.getLayoutParams();
                    indicatorParams.leftToLeft = R.id.three;
                    indicatorParams.rightToRight = R.id.three;
                    indicatorImage.setLayoutParams(indicatorParams);
                    break;
                case 4:
                    stepFourImage.setBackgroundResource(R.drawable.bg_guide_number);
                    stepFourImage.setImageResource(R.drawable.four_big);
                    stepFourImage.setPadding(activePadding, activePadding, activePadding, activePadding);
                    ViewGroup.LayoutParams fourParams = stepFourImage.getLayoutParams();
                    fourParams.width = activeSize;
                    fourParams.height = activeSize;
                    stepFourImage.setLayoutParams(fourParams);

                    indicatorImage.setVisibility(VISIBLE);
                    descriptionText.setVisibility(VISIBLE);
                    descriptionText.setText(R.string.guide_step_four);
                    indicatorParams = (ConstraintLayout.LayoutParams) indicatorImage.getLayoutParams();
                    indicatorParams.leftToLeft = R.id.four;
                    indicatorParams.rightToRight = R.id.four;
                    indicatorImage.setLayoutParams(indicatorParams);
                    break;
                // The final badge takes its own wider, shorter active size (activeResultWidth by
                // activeResultHeight) instead of the square activeSize, and the indicator and
                // description are hidden.
                case 5:
                    resultImage.setBackgroundResource(R.drawable.bg_guide_number);
                    resultImage.setImageResource(R.drawable.result_big);
                    resultImage.setPadding(activePadding, activePadding, activePadding, activePadding);
                    ViewGroup.LayoutParams resultParams = resultImage.getLayoutParams();
                    resultParams.width = activeResultWidth;
                    resultParams.height = activeResultHeight;
                    resultImage.setLayoutParams(resultParams);

                    indicatorImage.setVisibility(GONE);
                    descriptionText.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        } else if (totalStep == 3) {
            // Three-step mode reuses badges one and two, and its third position is the result
            // badge with a different image. Badges three and four were hidden by setTotalStep.
            switch (currentStep) {
                case 1:
                    stepOneImage.setBackgroundResource(R.drawable.bg_guide_number);
                    stepOneImage.setImageResource(R.drawable.one_big);
                    stepOneImage.setPadding(activePadding, activePadding, activePadding, activePadding);
                    ViewGroup.LayoutParams oneParams = stepOneImage.getLayoutParams();
                    oneParams.width = activeSize;
                    oneParams.height = activeSize;
                    stepOneImage.setLayoutParams(oneParams);

                    indicatorImage.setVisibility(VISIBLE);
                    descriptionText.setVisibility(VISIBLE);
                    descriptionText.setText(R.string.guide_step_one);
                    ConstraintLayout.LayoutParams indicatorParams = (ConstraintLayout.LayoutParams) indicatorImage.getLayoutParams();
                    indicatorParams.leftToLeft = R.id.one;
                    indicatorParams.rightToRight = R.id.one;
                    indicatorImage.setLayoutParams(indicatorParams);
                    break;
                case 2:
                    stepTwoImage.setBackgroundResource(R.drawable.bg_guide_number);
                    stepTwoImage.setImageResource(R.drawable.two_big);
                    stepTwoImage.setPadding(activePadding, activePadding, activePadding, activePadding);
                    ViewGroup.LayoutParams twoParams = stepTwoImage.getLayoutParams();
                    twoParams.width = activeSize;
                    twoParams.height = activeSize;
                    stepTwoImage.setLayoutParams(twoParams);

                    indicatorImage.setVisibility(VISIBLE);
                    descriptionText.setVisibility(VISIBLE);
                    descriptionText.setText(R.string.guide_step_two);
                    indicatorParams = (ConstraintLayout.LayoutParams) indicatorImage.getLayoutParams();
                    indicatorParams.leftToLeft = R.id.two;
                    indicatorParams.rightToRight = R.id.two;
                    indicatorImage.setLayoutParams(indicatorParams);
                    break;
                case 3:
                    resultImage.setBackgroundResource(R.drawable.bg_guide_number);
                    resultImage.setImageResource(R.drawable.result_two);
                    resultImage.setPadding(activePadding, activePadding, activePadding, activePadding);
                    ViewGroup.LayoutParams resultParams = resultImage.getLayoutParams();
                    resultParams.width = activeResultWidth;
                    resultParams.height = activeResultHeight;
                    resultImage.setLayoutParams(resultParams);

                    indicatorImage.setVisibility(GONE);
                    descriptionText.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * Returns all five badges to the small background, plain image, inactive padding and inactive
     * size. This includes the two badges hidden in three-step mode, so any later step starts from
     * the same base.
     */
    private void resetSteps() {
        stepOneImage.setBackgroundResource(R.drawable.bg_guide_number_small);
        stepTwoImage.setBackgroundResource(R.drawable.bg_guide_number_small);
        stepThreeImage.setBackgroundResource(R.drawable.bg_guide_number_small);
        stepFourImage.setBackgroundResource(R.drawable.bg_guide_number_small);
        resultImage.setBackgroundResource(R.drawable.bg_guide_number_small);

        stepOneImage.setImageResource(R.drawable.one);
        stepTwoImage.setImageResource(R.drawable.two);
        stepThreeImage.setImageResource(R.drawable.three);
        stepFourImage.setImageResource(R.drawable.four);
        resultImage.setImageResource(R.drawable.result);

        stepOneImage.setPadding(inactivePadding, inactivePadding, inactivePadding, inactivePadding);
        stepTwoImage.setPadding(inactivePadding, inactivePadding, inactivePadding, inactivePadding);
        stepThreeImage.setPadding(inactivePadding, inactivePadding, inactivePadding, inactivePadding);
        stepFourImage.setPadding(inactivePadding, inactivePadding, inactivePadding, inactivePadding);
        resultImage.setPadding(inactivePadding, inactivePadding, inactivePadding, inactivePadding);

        ViewGroup.LayoutParams oneParams = stepOneImage.getLayoutParams();
        oneParams.width = inactiveSize;
        oneParams.height = inactiveSize;
        stepOneImage.setLayoutParams(oneParams);

        ViewGroup.LayoutParams twoParams = stepTwoImage.getLayoutParams();
        twoParams.width = inactiveSize;
        twoParams.height = inactiveSize;
        stepTwoImage.setLayoutParams(twoParams);

        ViewGroup.LayoutParams threeParams = stepThreeImage.getLayoutParams();
        threeParams.width = inactiveSize;
        threeParams.height = inactiveSize;
        stepThreeImage.setLayoutParams(threeParams);

        ViewGroup.LayoutParams fourParams = stepFourImage.getLayoutParams();
        fourParams.width = inactiveSize;
        fourParams.height = inactiveSize;
        stepFourImage.setLayoutParams(fourParams);

        ViewGroup.LayoutParams resultParams = resultImage.getLayoutParams();
        resultParams.width = inactiveResultWidth;
        resultParams.height = inactiveResultHeight;
        resultImage.setLayoutParams(resultParams);
    }

    /**
     * Changes widths and visibility only when crossing into or out of 3; for example, 5 to 5 or 3
     * to 3 only goes back to step 1. It reads this view's own layout params, so it needs them set,
     * as they are once the view has been added to a parent.
     */
    public void setTotalStep(int totalStep) {
        int previousTotal = this.totalStep;
        this.totalStep = totalStep;

        // The previousTotal check keeps repeated calls with 3 from cutting the width by a quarter
        // again.
        if (totalStep == 3 && previousTotal != 3) {
            stepThreeImage.setVisibility(GONE);
            stepFourImage.setVisibility(GONE);

            ViewGroup.LayoutParams params = getLayoutParams();
            // This assumes a fixed pixel width. For example, 400 px becomes 300 px because integer
            // division truncates. MATCH_PARENT (-1) gives 0, and WRAP_CONTENT (-2) gives -1. The
            // full width is kept for a later change to another total.
            fullWidth = params.width;
            params.width = params.width * 3 / 4;
            setLayoutParams(params);

        } else if (totalStep != 3 && previousTotal == 3) {
            stepThreeImage.setVisibility(VISIBLE);
            stepFourImage.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = fullWidth;
            setLayoutParams(params);
        }
        // Every call restarts the guide at the first badge, after totalStep is already updated so
        // the right branch is chosen.
        setCurrentStep(1);
    }

    /**
     * Rounds to the nearest pixel for positive values; at density 2.75, 22 dp gives 60.5 + 0.5 =
     * 61 px.
     */
    private int dpToPx(Context context, int dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    /**
     * After the normal layout pass, keeps the description inside this view horizontally when it
     * fits. For example, with a 300 px parent and a 120 px text, a text placed at -20 moves to
     * 0..120, and one placed at 200..320 moves to 180..300. A text wider than the parent is left
     * where layout put it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.i("GuideView", "setCurrentStep: " + getLeft() + " " + descriptionText.getLeft());
        Log.i("GuideView", "setCurrentStep: " + getWidth() + " " + descriptionText.getWidth());

        Log.i("GuideView", "onLayout: " + left + " " + right);

        // Coordinates from getLeft and getRight on the child are relative to this view, so the
        // allowed range is 0 to this view's width.
        int parentWidth = getWidth();

        if (descriptionText.getWidth() <= parentWidth) {
            if (descriptionText.getLeft() < 0) {
                Log.i("GuideView", "onLayout: left");
                // setLeft and setRight move the view directly without requesting a new layout, so
                // each later layout pass places it again and this correction runs again.
                descriptionText.setLeft(0);
                // After setLeft(0), getWidth would equal the old right edge, so the measured width
                // is used to keep the text's size.
                descriptionText.setRight(descriptionText.getMeasuredWidth());
            } else if (descriptionText.getRight() > parentWidth) {
                Log.i("GuideView", "onLayout: right");
                // getWidth is read before setLeft changes it, so the text keeps the same width
                // while its right edge lands on parentWidth.
                descriptionText.setLeft(parentWidth - descriptionText.getWidth());
                descriptionText.setRight(parentWidth);
            } else {
                Log.i("GuideView", "onLayout: ok");
            }
        }
    }
}
