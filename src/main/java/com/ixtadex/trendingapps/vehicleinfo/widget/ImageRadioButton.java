/*
 * A compound option built from a radio button, an image and a surrounding layout, inflated from
 * layout_image_radio_button into this LinearLayout. Taps on the image or the layout check the
 * radio, and every path forwards to one IOnClickListener; check changes forward to one
 * IOnCheckedChangeListener. Both listeners live in fields that the wired lambdas read when they
 * fire, so they can be set after inflation. Setting text hides the image, and setButtonImage with
 * a resource clears the text.
 */
package com.ixtadex.trendingapps.vehicleinfo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.utils.FontUtil;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class ImageRadioButton extends LinearLayout {

	private RadioButton rbQuestion;
	private ImageView ivImage;
	private RelativeLayout layout;
	private IOnCheckedChangeListener checkedChangeListener;
	private IOnClickListener clickListener;

	public ImageRadioButton(Context context) {
		super(context);
		initViewElements(context, null);
	}

	public ImageRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewElements(context, attrs);

	}

	public ImageRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewElements(context, attrs);
	}


	private void initViewElements(Context context, AttributeSet attrs) {
		// Initializing the inflater object
		LayoutInflater inflater = LayoutInflater.from(context);

		// Layout to add programmatically
		inflater.inflate(R.layout.layout_image_radio_button, this);

		rbQuestion = (RadioButton) findViewById(R.id.rbQuestion);
		ivImage = (ImageView) findViewById(R.id.ivImage);
		layout = findViewById(R.id.layout);

		// Reads the field when fired instead of capturing it, so a listener assigned later is
		// still reached.
		rbQuestion.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChange(buttonView, isChecked);
			}
		});
		ivImage.setOnClickListener(v -> {
			rbQuestion.setChecked(true);
			onClick();
		});
		layout.setOnClickListener(v -> {
			rbQuestion.setChecked(true);
			onClick();
		});
		rbQuestion.setOnClickListener(v -> onClick());


		// A transparent button drawable and background hide the radio circle, leaving only its
		// text and compound drawables visible.
		rbQuestion.setButtonDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
		rbQuestion.setBackgroundResource(android.R.color.transparent);

		// Attributes are read by position in the ImageRadioButton styleable array, so the numeric
		// indices below must follow that declaration's order; attrs is null when built through the
		// one-argument constructor.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ImageRadioButton);

		setButtonText(typedArray.getString(8));
		setButtonTextColor(typedArray.getColor(9, getResources().getColor(R.color.option_unselected_text_color)));
		setButtonLineSpacing(typedArray.getDimension(7, context.getResources().getDimension(R.dimen.practice_opt_line_spacing)));
		// The argument order matches setDrawable's left, top, right, bottom, so indices 2, 4, 3, 1
		// feed those sides.
		setDrawable(typedArray.getDrawable(2), typedArray.getDrawable(4), typedArray.getDrawable(3), typedArray.getDrawable(1));
		setButtonBackgroundDrawable(typedArray.getDrawable(0));

		//SET FONTS
		Typeface mTypeFace = FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_REGULAR);

		//ASSIGN ATTRIBUTES
		boolean isDrawableSelected    = typedArray.getBoolean(5, false);
		// The two flags combine into one style: both true gives BOLD_ITALIC, only the first BOLD,
		// only the second ITALIC, neither the plain regular face.
		boolean isDrawableUnselected  = typedArray.getBoolean(6, false);

		//APPLY FONTS
		if (isDrawableSelected && isDrawableUnselected) {
			rbQuestion.setTypeface(mTypeFace, Typeface.BOLD_ITALIC);
		} else if (isDrawableSelected) {
			rbQuestion.setTypeface(mTypeFace, Typeface.BOLD);
		} else if (isDrawableUnselected) {
			rbQuestion.setTypeface(mTypeFace, Typeface.ITALIC);
		} else {
			rbQuestion.setTypeface(mTypeFace);
		}

		// Recycled only after the last read; the TypedArray must not be touched afterwards.
		typedArray.recycle();
	}

	/**
	 * @see android.widget.RadioButton#isChecked()
	 */
	public boolean isChecked() {
		return rbQuestion.isChecked();
	}

	public void setDrawable(int left, int top, int right, int bottom) {
		rbQuestion.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}


	public void setDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		rbQuestion.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}


	//==========================================================================================================================================
	// onClick
	//==========================================================================================================================================
	public void onClick() {
		// Passes this compound view, not the inner RadioButton, and does nothing when no listener
		// is set.
		if (clickListener != null) {
			clickListener.onClicked(this);
		}
	}


	public void setButtonText(String btnText) {

		// A null or empty text leaves the previous text in place, yet the image is hidden either
		// way.
		if (!Utils.isNullOrEmpty(btnText)) {
			rbQuestion.setText(btnText);
		}

		ivImage.setVisibility(GONE);
	}


	public void setButtonTextColor(int color) {
		rbQuestion.setTextColor(color);
	}




	public void setButtonBackgroundColor(int color) {
		layout.setBackgroundColor(color);
	}


	public void setButtonBackgroundDrawable(Drawable drawable) {
		// A null drawable, such as an unset attribute, keeps the existing background.
		if (drawable != null) {
			layout.setBackgroundDrawable(drawable);
		}
	}


	/**
	 * @see android.widget.RadioButton#setChecked(boolean)
	 */
	public void setButtonChecked(boolean checked) {
		rbQuestion.setChecked(checked);
	}

	public void setButtonImage(int imgId) {

		rbQuestion.setText("");

		ivImage.setVisibility(VISIBLE);
		ivImage.setImageResource(imgId);
	}


	public void setButtonImage(Context context, String imgId) {

		// Unlike the resource overload, this keeps any text. If Utils.loadImage throws, Picasso
		// loads the placeholder drawable into the image instead.
		ivImage.setVisibility(VISIBLE);

		try {
			Utils.loadImage(context, imgId, ivImage, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
		} catch (Exception e) {
			Picasso.with(context).load(R.drawable.ic_icon_placeholder).error(R.drawable.ic_icon_placeholder).placeholder(R.drawable.ic_icon_placeholder).into(ivImage);
		}
	}


	public void setButtonLineSpacing(float lineSpacing) {
		// A multiplier of 1.0 keeps the normal line height, so only the given extra spacing is
		// added.
		float spacingMultiplier = 1.0f;
		rbQuestion.setLineSpacing(lineSpacing, spacingMultiplier);
	}

	public void setOnButtonCheckChangeListener(IOnCheckedChangeListener checkedChangeListener) {

		// Re-installs the same field-reading forwarder; the field is assigned afterwards but is
		// read only when a change fires.
		rbQuestion.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (this.checkedChangeListener != null) {
				this.checkedChangeListener.onCheckedChange(buttonView, isChecked);
			}
		});

		this.checkedChangeListener = checkedChangeListener;
	}


	public void setOnButtonClickListener(IOnClickListener clickListener) {

		// With a null listener, image and layout taps no longer check the radio; the radio's own
		// click still calls onClick, which then does nothing.
		if (clickListener != null) {
			ivImage.setOnClickListener(v -> {
				rbQuestion.setChecked(true);
				onClick();
			});
			layout.setOnClickListener(v -> {
				rbQuestion.setChecked(true);
				onClick();
			});
		} else {
			ivImage.setOnClickListener(null);
			layout.setOnClickListener(null);
		}
		rbQuestion.setOnClickListener(v -> onClick());

		this.clickListener = clickListener;
	}



	/**
	 * The Interface IOnCheckedChangeListener.
	 */
	public interface IOnCheckedChangeListener {

		/**
		 * On checked change.
		 *
		 * @param buttonView the button view
		 * @param isChecked  the checked state
		 */
		public void onCheckedChange(CompoundButton buttonView, boolean isChecked);
	}


	/**
	 * The Interface IOnClickListener.
	 */
	public interface IOnClickListener {

		/**
		 * Called when the button is clicked.
		 *
		 * @param button the button
		 */
		public void onClicked(ImageRadioButton button);
	}
}
