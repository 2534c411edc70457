/*
 * Builds the leading area of a TextInputLayout: a checkable start icon followed by a prefix text
 * view, laid out horizontally and styled from the TextInputLayout attributes in editorUtils. The
 * container stays GONE unless the icon or the prefix is visible. Each icon visibility change
 * recomputes the prefix padding from the layout's EditText and calls the layout's q().
 * computeStartPadding reports how far the text starts from the container's start edge, using
 * measured sizes. Tint, tint mode, scale type and minimum size are kept in fields for the icon
 * methods to reuse.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;


public final class StartIconContainer extends LinearLayout {
    public final CheckableImageButton startIconView;
    public final AppCompatTextView prefixTextView;
    public final TextInputLayout inputLayout;
    public View.OnLongClickListener startIconLongClickListener;
    public CharSequence prefixText;
    public ColorStateList startIconTintList;
    public boolean suppressPrefix;
    public int startIconSize;
    public ImageView.ScaleType startIconScaleType;
    public PorterDuff.Mode startIconTintMode;

    public StartIconContainer(TextInputLayout textInputLayout, EditorUtils editorUtils) {
        super(textInputLayout.getContext());
        this.inputLayout = textInputLayout;
        // The view starts GONE, and updatePrefixVisibility shows it once the icon or the prefix is
        // visible.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, and 8388611 is Gravity.START.
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611));
        // The button is inflated with attachToRoot false and is added as the first child at the
        // end of the constructor, ahead of the prefix.
        CheckableImageButton checkableImageButton = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(Layouts.design_text_input_start_icon, (ViewGroup) this, false);
        this.startIconView = checkableImageButton;
        // On API 22 and lower, the button gets a background from RippleBackgrounds.create with 4
        // dp converted to pixels.
        if (Build.VERSION.SDK_INT <= 22) {
            int[] stateSet = RippleStates.stateSet;
            checkableImageButton.setBackground(RippleBackgrounds.create(checkableImageButton.getContext(), (int) ViewUtils.dpToPx(checkableImageButton.getContext(), 4)));
        }
        AppCompatTextView appCompatTextView = new AppCompatTextView(getContext());
        this.prefixTextView = appCompatTextView;
        // When isLargeFontScale is true, the icon's end margin is set to 0.
        if (MaterialUtils.isLargeFontScale(getContext())) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) checkableImageButton.getLayoutParams();
            marginLayoutParams.setMarginEnd(0);
        }
        // startIconLongClickListener is still null at this point, so this sequence only clears the
        // click and long-click handlers. setStartIconDrawable repeats it when the drawable is
        // removed.
        View.OnLongClickListener onLongClickListener = this.startIconLongClickListener;
        checkableImageButton.setOnClickListener(null);
        Helpers.setIconLongClickListener(checkableImageButton, onLongClickListener);
        this.startIconLongClickListener = null;
        checkableImageButton.setOnLongClickListener(null);
        Helpers.setIconLongClickListener(checkableImageButton, null);
        TypedArray typedArray = (TypedArray) editorUtils.typedArray;
        // Tint and tint mode are read before the drawable, so setStartIconDrawable can apply them
        // at once.
        if (typedArray.hasValue(Styleables.TextInputLayout_startIconTint)) {
            this.startIconTintList = MaterialUtils.getColorStateList(getContext(), editorUtils, Styleables.TextInputLayout_startIconTint);
        }
        if (typedArray.hasValue(Styleables.TextInputLayout_startIconTintMode)) {
            this.startIconTintMode = ViewUtils.parseTintMode(typedArray.getInt(Styleables.TextInputLayout_startIconTintMode, -1), null);
        }
        if (typedArray.hasValue(Styleables.TextInputLayout_startIconDrawable)) {
            setStartIconDrawable(editorUtils.getDrawable(Styleables.TextInputLayout_startIconDrawable));
            if (typedArray.hasValue(Styleables.TextInputLayout_startIconContentDescription)) {
                CharSequence description = typedArray.getText(Styleables.TextInputLayout_startIconContentDescription);
                // The comparison is by reference, so the description is set unless it is the very
                // same object.
                if (checkableImageButton.getContentDescription() != description) {
                    checkableImageButton.setContentDescription(description);
                }
            }
            // The icon is checkable unless the attribute says otherwise, because the default is
            // true.
            checkableImageButton.setCheckable(typedArray.getBoolean(Styleables.TextInputLayout_startIconCheckable, true));
        }
        // The minimum size falls back to mtrl_min_touch_target_size. A negative value calls
        // Logger.fail, and then throw null raises a NullPointerException.
        int dimensionPixelSize = typedArray.getDimensionPixelSize(Styleables.TextInputLayout_startIconMinSize, getResources().getDimensionPixelSize(Dimens.mtrl_min_touch_target_size));
        if (dimensionPixelSize < 0) {
            Logger.fail("startIconSize cannot be less than 0");
            throw null;
        }
        // startIconSize starts at 0, so any positive size is applied. For example, 48 px sets both
        // the minimum width and height to 48.
        if (dimensionPixelSize != this.startIconSize) {
            this.startIconSize = dimensionPixelSize;
            checkableImageButton.setMinimumWidth(dimensionPixelSize);
            checkableImageButton.setMinimumHeight(dimensionPixelSize);
        }
        if (typedArray.hasValue(Styleables.TextInputLayout_startIconScaleType)) {
            int i = Styleables.TextInputLayout_startIconScaleType;
            ImageView.ScaleType scaleType = Helpers.toScaleType(typedArray.getInt(i, -1));
            this.startIconScaleType = scaleType;
            checkableImageButton.setScaleType(scaleType);
        }
        appCompatTextView.setVisibility(GONE);
        appCompatTextView.setId(MaterialIds.textinput_prefix_text);
        appCompatTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // Live region 1 is ACCESSIBILITY_LIVE_REGION_POLITE, so changes to the prefix text get
        // announced.
        appCompatTextView.setAccessibilityLiveRegion(1);
        // A missing prefixTextAppearance gives resource id 0.
        TextAppearanceHelper.apply(appCompatTextView, typedArray.getResourceId(Styleables.TextInputLayout_prefixTextAppearance, 0));
        if (typedArray.hasValue(Styleables.TextInputLayout_prefixTextColor)) {
            appCompatTextView.setTextColor(editorUtils.getColorStateList(Styleables.TextInputLayout_prefixTextColor));
        }
        // An empty prefix is stored as null so updatePrefixVisibility treats it as absent, while
        // the view still receives the raw text.
        CharSequence text = typedArray.getText(Styleables.TextInputLayout_prefixText);
        this.prefixText = TextUtils.isEmpty(text) ? null : text;
        appCompatTextView.setText(text);
        updatePrefixVisibility();
        addView(checkableImageButton);
        addView(appCompatTextView);
    }

    /**
     * Example: a container padding start of 4, a prefix padding start of 0, and a visible icon
     * measured at 48 with an end margin of 8 give 60. A hidden icon drops the 56.
     */
    public final int computeStartPadding() {
        int measuredWidth = 0;
        if (this.startIconView.getVisibility() == VISIBLE) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.startIconView.getLayoutParams();
            measuredWidth = 0 + this.startIconView.getMeasuredWidth() + marginLayoutParams.getMarginEnd();
        }
        return getPaddingStart() + this.prefixTextView.getPaddingStart() + measuredWidth;
    }

    /**
     * A null drawable hides the icon, clears its handlers and clears any content description.
     * Otherwise the tint is applied first, then the icon is shown and its state refreshed with the
     * same tint list.
     */
    public final void setStartIconDrawable(Drawable drawable) {
        CheckableImageButton checkableImageButton = this.startIconView;
        checkableImageButton.setImageDrawable(drawable);
        if (drawable == null) {
            setStartIconVisible(false);
            View.OnLongClickListener onLongClickListener = this.startIconLongClickListener;
            checkableImageButton.setOnClickListener(null);
            Helpers.setIconLongClickListener(checkableImageButton, onLongClickListener);
            this.startIconLongClickListener = null;
            checkableImageButton.setOnLongClickListener(null);
            Helpers.setIconLongClickListener(checkableImageButton, null);
            if (checkableImageButton.getContentDescription() != null) {
                checkableImageButton.setContentDescription(null);
                return;
            }
            return;
        }
        Helpers.applyIconTint(this.inputLayout, checkableImageButton, this.startIconTintList, this.startIconTintMode);
        setStartIconVisible(true);
        Helpers.refreshIconState(this.inputLayout, checkableImageButton, this.startIconTintList);
    }

    public final void setStartIconVisible(boolean visible) {
        CheckableImageButton checkableImageButton = this.startIconView;
        // Does nothing when the visibility already matches, so padding and the layout refresh run
        // only on a real change.
        if ((checkableImageButton.getVisibility() == VISIBLE) != visible) {
            checkableImageButton.setVisibility(visible ? VISIBLE : GONE);
            updatePrefixPadding();
            updatePrefixVisibility();
        }
    }

    public final void updatePrefixPadding() {
        int startPadding;
        EditText editText = this.inputLayout.editText;
        // Does nothing until the TextInputLayout has an EditText in its editText field.
        if (editText == null) {
            return;
        }
        // With the icon visible, the prefix starts flush after it. Otherwise the prefix takes the
        // EditText's start padding, so it lines up with the text.
        if (this.startIconView.getVisibility() == VISIBLE) {
            startPadding = 0;
        } else {
            startPadding = editText.getPaddingStart();
        }
        int compoundPaddingTop = editText.getCompoundPaddingTop();
        // Top and bottom padding follow the EditText's compound padding, and the end padding is
        // the material_input_text_to_prefix_suffix_padding dimension.
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(Dimens.material_input_text_to_prefix_suffix_padding);
        int compoundPaddingBottom = editText.getCompoundPaddingBottom();
        this.prefixTextView.setPaddingRelative(startPadding, compoundPaddingTop, dimensionPixelSize, compoundPaddingBottom);
    }

    public final void updatePrefixVisibility() {
        int prefixVisibility = (this.prefixText == null || this.suppressPrefix) ? GONE : VISIBLE;
        // Example: a null prefix with the icon hidden makes the whole container GONE, while a
        // visible icon keeps the container VISIBLE with the prefix GONE.
        setVisibility(this.startIconView.getVisibility() != VISIBLE && prefixVisibility != VISIBLE ? GONE : VISIBLE);
        this.prefixTextView.setVisibility(prefixVisibility);
        // The layout's q() is called after every visibility recompute.
        this.inputLayout.q();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is refreshed after each measure so it follows the EditText's current paddings.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }
}
