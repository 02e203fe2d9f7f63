/*
 * Builds a submenu that lists the fonts of one FontGroup in a ListView, so the user can apply,
 * favourite or download a font for the text element selected in the editor. Every list action is
 * ignored unless isOwned is true. For groups read from a file, a header shows a picture and a
 * description, plus a buy button that starts a purchase by SKU when the group isn't owned. refresh
 * re-reads ownership from the purchase controller and rebuilds the adapter and header. Download
 * results come back through the FontDownloadListener callbacks, which reload the list from
 * FontManager.
 */
package com.garretix.logo.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretix.logo.R;
import com.garretix.logo.adapter.FontSubViewAdapter;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.model.Font;
import com.garretix.logo.model.FontGroup;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.util.AbstractSubMenuView;
import com.garretix.logo.util.FontManager;
import com.garretix.logo.util.MultiLineMenuHelper;
import com.garretix.logo.util.text.PurchaseTextFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FontSubMenuView extends AbstractSubMenuView implements FontManager.FontDownloadListener{

    private Activity context;

    private ListView listView;

    private FontManager fontManager;
    private FontGroup fontGroup;

    /**
     * Gates every action in fontListItemClickListener and decides whether the header's buy button
     * shows; the constructor sets it first, and refresh updates it.
     */
    private boolean isOwned;
    /**
     * Kept so that a later refresh can remove the previous header before adding a new one.
     */
    private View headerView;


    public FontSubMenuView(MultiLineMenuHelper multiLineMenuHelper,
                           int titleResId, int backtitleResId, EditorView editorView,
                           FontGroup fontGroup, boolean isOwned){
        this.isOwned = isOwned;

        this.mMultiLineMenuHelper = multiLineMenuHelper;
        this.titleResId = titleResId;
        this.backtitleResId = backtitleResId;
        this.fontGroup = fontGroup;
        this.editorView = editorView;
        context = multiLineMenuHelper.getActivity();
        fontManager = FontManager.getInstance(context);

        // The layout is inflated only while the inherited view field is still null.
        if(view==null){
            createView();
        }
    }

    private void createView(){

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the cast requires the layout's root to be a RelativeLayout.
        this.view = (RelativeLayout) inflater.inflate(R.layout.font_submenu_layout, null);

        createFontList();
    }

    public void refresh(){
        // Ownership is read again using the group's SKU, so after a purchase the rebuilt list
        // accepts clicks and the header drops its buy button.
        isOwned = PurchaseController.getInstance(context).isOwned(getSku(fontGroup));

        createFontList();
    }

    private void createFontList(){
        listView = (ListView) view.findViewById(R.id.listview);

        TextElement te = getSelectedTextElement();

        // A new adapter is made on every build and holds the current ownership flag and the
        // selected text element, which may be null.
        adapter = new FontSubViewAdapter(getItems(), context, fontListItemClickListener, te, isOwned);

        if(fontGroup.fromFile){
            // The header is added before setAdapter because older Android releases reject ListView
            // headers added after an adapter is set.
            addHeaderView();
        }

        listView.setAdapter(adapter);
    }

    FontSubViewAdapter.FontListItemClickListener fontListItemClickListener = new FontSubViewAdapter.FontListItemClickListener() {
        @Override
        public void onClickItem(Font font) {
            if(isOwned){
                selectFont(font);
                // The selection time in milliseconds is stored on the font and persisted through
                // updateFont, and then the list is redrawn.
                font.recentDate = Calendar.getInstance().getTimeInMillis();
                fontManager.updateFont(context, font);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void toDownload(Font font) {
            if(isOwned){
                // The result arrives later through onSuccessFontDownload or inFailedFontDownload
                // on this view.
                fontManager.downloadFont(context, font, FontSubMenuView.this);}
        }

        @Override
        public void setFav(Font font) {
            if(isOwned){
                // Persists the font object as the adapter passed it in, then redraws the list to
                // show the change.
                fontManager.updateFont(context, font);
                adapter.notifyDataSetChanged();
            }

        }
    };

    private TextElement getSelectedTextElement(){

        TextElement te = null;

        // Null when there is no editor or nothing is selected; otherwise the first selected
        // element, which must be a TextElement for the cast to succeed.
        if( editorView != null && editorView.getSelectedElements()!= null && editorView.getSelectedElements().size()>0)
        te = (TextElement) editorView.getSelectedElements().get(0);

        return te;
    }

    private FontSubViewAdapter adapter;

    private void selectFont(Font selectedFont){

        logFontSelected(selectedFont);

        // The font's fontName is handed to the editor as the typeface path.
        String path = selectedFont.fontName;

        editorView.setTypeFacePath(path);
    }

    private void logFontSelected(Font selectedFont) {
        Map<String, String> segmentation = new HashMap<String, String>(1);
        // One event with count 1 is recorded per selection, segmented by the font name without its
        // extension.
        segmentation.put("name", selectedFont.getNameWithoutExtension());
        CountlyLogger.getInstance().recordEvent("DAT_used_fonts", segmentation, 1);
    }




    public ArrayList<Font> getItems() {
        // Reloaded from FontManager on each call, so the download callbacks pick up the current
        // state.
        return fontManager.getCategoryFonts(context, fontGroup);
    }

    private void addHeaderView(){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A refresh replaces the header that an earlier list got.
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        headerView = inflater.inflate(R.layout.font_header, null);
        TextView tv = (TextView) headerView.findViewById(R.id.texlabel);
        ImageView iv = (ImageView) headerView.findViewById(R.id.backgoundImage);

        setImageAndText(iv, tv);

        View buyHolder = headerView.findViewById(R.id.buy_holder);
        // Owned groups hide the buy area entirely and get no click listener.
        buyHolder.setVisibility(isOwned ? View.GONE : View.VISIBLE);

        if (!isOwned) {
            TextView buyView = (TextView) buyHolder.findViewById(R.id.buy);
            buyView.setText(getBuyText(fontGroup));
            buyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The purchase uses the same SKU that refresh checks, so a bought group
                    // becomes owned on the next refresh.
                    PurchaseController.getInstance(context).buy(context, getSku(fontGroup));
                }
            });
        }

        listView.addHeaderView(headerView);
    }

    private void setImageAndText(ImageView iv, TextView tv){

        // Groups other than these five keep the image and text the header was inflated with.
        if(fontGroup == FontGroup.FONT_CHINESE){
            iv.setImageResource(R.drawable.chinese_image);
            tv.setText(mMultiLineMenuHelper.getActivity().getString(R.string.supports_all_chinese_and_european_characters));

        }else if(fontGroup == FontGroup.FONT_JAPENESE) {
            iv.setImageResource(R.drawable.font_japanese);
            tv.setText(mMultiLineMenuHelper.getActivity().getString(R.string.supports_all_japanese_and_european_characters));

        }else if(fontGroup == FontGroup.FONT_RUSSIAN) {
            iv.setImageResource(R.drawable.font_russian);
            tv.setText(mMultiLineMenuHelper.getActivity().getString(R.string.supports_all_russian_and_european_characters));

        }else if(fontGroup == FontGroup.FONT_STYLISH) {
            iv.setImageResource(R.drawable.font_stylish);
            tv.setText(mMultiLineMenuHelper.getActivity().getString(R.string.supports_all_european_characters));

        }else if (fontGroup == FontGroup.FONT_THAI) {
            iv.setImageResource(R.drawable.font_thai);
            tv.setText(mMultiLineMenuHelper.getActivity().getString(R.string.supports_all_thai_and_european_characters));
        }

    }

    private String getBuyText(FontGroup id) {
        String buyText = "";

        if (id == FontGroup.FONT_CHINESE) {
            // The Chinese text takes its context from the inflated view; the other branches use
            // the activity.
            Context ctx = view.getContext();

            buyText = PurchaseTextFactory.createChineseFontText(
                        ctx, PurchaseController.getInstance(ctx));

        } else if (id == FontGroup.FONT_JAPENESE) {
            buyText = PurchaseTextFactory.createJapaneseFontText
                    (context, PurchaseController.getInstance(context) );

        } else if (id == FontGroup.FONT_RUSSIAN) {
            buyText = PurchaseTextFactory.createRussianFontText(
                    context, PurchaseController.getInstance(context) );

        } else if (id == FontGroup.FONT_STYLISH) {
            buyText = PurchaseTextFactory.createStylishFontText(
                    context, PurchaseController.getInstance(context) );

        }else if (id == FontGroup.FONT_THAI) {
            buyText = PurchaseTextFactory.createThaiFontText(
                    context, PurchaseController.getInstance(context) );

        }
        return buyText;
    }

    private String getSku(FontGroup id) {
        // Groups not listed here map to an empty SKU, and getBuyText likewise gives them empty
        // text.
        String sku = "";

        if (id == FontGroup.FONT_CHINESE) {
            sku = "chinese_font";

        } else if (id == FontGroup.FONT_JAPENESE) {
            sku = "japanese_font";

        } else if (id == FontGroup.FONT_RUSSIAN) {
            sku = "russian_font";

        } else if (id == FontGroup.FONT_STYLISH) {
            sku = "stylish_font";

        }else if (id == FontGroup.FONT_THAI) {
            sku = "thai_font";

        }
        return sku;
    }

    @Override
    public void onSuccessFontDownload() {
        // A successful download reloads the list so the font's entry reflects its new state.
        adapter.refreshArrayList(getItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void inFailedFontDownload(String text) {
        // A failed download shows the given message as a long toast, then reloads the list just as
        // on success.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        adapter.refreshArrayList(getItems());
        adapter.notifyDataSetChanged();
    }
}
