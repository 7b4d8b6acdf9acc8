/*
 * A clickable span for the about text. A tap opens the website through ACTION_VIEW from the owning
 * fragment, and the link is drawn in the underbarText colour.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class WebsiteLinkSpan extends ClickableSpan {
    final AboutFragment owner;

    WebsiteLinkSpan(AboutFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View widget) {
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example"));
        owner.startActivity(in);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // linkColor must be set before super, because ClickableSpan's drawing colours and
        // underlines the link with it.
        ds.linkColor = owner.getResources().getColor(R.color.underbarText);
        super.updateDrawState(ds);
    }
}
