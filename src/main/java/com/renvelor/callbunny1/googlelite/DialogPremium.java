/*
 * Shows a premium-purchase popup on a transparent, title-less window and routes its close,
 * no-thanks and purchase buttons to one PremiumClickListener. The billing helper comes from the
 * ConsentManager singleton in onCreate, while a PremiumPurchaseListener bound to this activity is
 * created at construction. A background bitmap decoded in onCreate is recycled in onDestroy.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvelor.callbunny1.googlelite.billing.BillingHelper;

public class DialogPremium extends Activity {
	ImageButton closeButton;
	ImageButton noThanksButton;
	ImageButton purchaseButton;
	ImageView backgroundImage;
	BillingHelper premiumManager;

	String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.premium_popup);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Both listeners are built at construction, before this line, so premiumManager is null
		// until onCreate reaches here.
		premiumManager = ConsentManager.getInstance().getBillingHelper();

		closeButton = (ImageButton)findViewById(R.id.btn_premium_close);
		noThanksButton = (ImageButton)findViewById(R.id.btn_premium_nothanks);
		purchaseButton = (ImageButton)findViewById(R.id.btn_premium_purchase);

		closeButton.setOnClickListener(clickListener);
		noThanksButton.setOnClickListener(clickListener);
		purchaseButton.setOnClickListener(clickListener);

		backgroundImage = (ImageView)findViewById(R.id.img_premium_popup);
		backgroundImage.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.f2_img_popup_premium)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		recycleBackground(findViewById(R.id.img_premium_popup));
	}

	/**
	 * Frees the background bitmap and detaches it so nothing draws recycled pixels. The cast
	 * relies on onCreate having set a BitmapDrawable.
	 */
	private void recycleBackground(View view) {
		if(view != null) {
			Drawable background =  view.getBackground();
			if(background != null) {
				background.setCallback(null);
				((BitmapDrawable)background).getBitmap().recycle();
				view.setBackgroundDrawable(null);
			}
		}
	}

	View.OnClickListener clickListener = new PremiumClickListener(this);

	BillingHelper.BillingListener purchaseListener = new PremiumPurchaseListener(this);
}
