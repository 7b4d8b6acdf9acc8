/*
 * A clickable span for the about text. A tap opens the privacy policy page through ACTION_VIEW
 * from the owning fragment, and the link is drawn in the underbarText colour.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyPolicySpan extends ClickableSpan {
    final AboutFragment owner;

    PrivacyPolicySpan(AboutFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example/privacy-policy/"));
        owner.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // linkColor is set before super, because ClickableSpan's own drawing colours and
        // underlines the text with it.
        ds.linkColor = owner.getResources().getColor(R.color.underbarText);
        super.updateDrawState(ds);
    }

}
