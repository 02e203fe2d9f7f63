/*
 * Backs a list of fonts split into two sections: downloaded fonts (isDownloaded == 1) first, then
 * fonts not yet downloaded. When isOwned is true and both sections have fonts, a header row comes
 * before each section, which shifts positions by one in the first section and by two in the
 * second. Asset fonts and user fonts are drawn as text in their own typeface; fonts of other
 * groups are shown as a preview drawable found by a name derived from fontName. The button on each
 * row toggles the favourite flag of a downloaded font or asks the listener to download one that is
 * missing, and a check icon marks the font the current TextElement uses.
 */
package com.garretix.logo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.model.Font;
import com.garretix.logo.model.FontGroup;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.storage.StorageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FontSubViewAdapter extends BaseAdapter {

    /**
     * Three view types, reported through getViewTypeCount so that ListView keeps a separate
     * recycling pool for each type.
     */
    private static final int TYPE_IMAGE_FONT = 0;
    private static final int TYPE_TEXT_FONT = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_COUNT = 3;
    /**
     * Top padding for headers: the first header uses paddingTopFirst and the second uses
     * paddingTopNormal.
     */
    private final int paddingTopNormal;
    private final int paddingTopFirst;

    private ArrayList<Font> downloadableFonts = new ArrayList<>();
    private ArrayList<Font> usableFonts = new ArrayList<>();
    /**
     * The header rows are fixed objects; getItem returns them, and getItemViewType maps any object
     * that is not a Font to TYPE_HEADER.
     */
    private HeaderItem usableHeader = new HeaderItem(R.string.downloaded_fonts);
    private HeaderItem downloadableHeader = new HeaderItem(R.string.non_downloaded_fonts);
    private Context context;
    private LayoutInflater inflater;
    private FontListItemClickListener fontListItemClickListener;
    private TextElement textElement;
    private boolean isOwned;

    public FontSubViewAdapter(ArrayList<Font> items, Context ctx,
                              FontListItemClickListener listener, TextElement textElement, boolean isOwned) {
        paddingTopNormal = (int)ctx.getResources().getDimension(R.dimen.font_header_padding);
        paddingTopFirst = (int)ctx.getResources().getDimension(R.dimen.font_header_padding_first);
        // setFonts does not use context, so it can run before context is assigned.
        setFonts(items);
        context = ctx;
        this.isOwned = isOwned;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fontListItemClickListener = listener;
        this.textElement = textElement;
    }

    private void setFonts(ArrayList<Font> items) {
        // Both lists are rebuilt from scratch; a null input leaves both lists empty.
        downloadableFonts.clear();
        usableFonts.clear();
        if (items != null) {
            for (Font font : items) {
                // Any value other than 1 counts as not downloaded.
                if (font.isDownloaded == 1) {
                    usableFonts.add(font);
                }
                else {
                    downloadableFonts.add(font);
                }
            }
        }
    }

    public void refreshArrayList(ArrayList<Font> items) {
        setFonts(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        // Header objects get TYPE_HEADER.
        return obj instanceof Font ? getType(((Font)obj).group) : TYPE_HEADER;
    }

    private int getType(FontGroup fontGroup) {
        // Fonts from assets or MY_FONTS are drawn as text in their own typeface; every other group
        // uses a preview image.
        return fontGroup == FontGroup.FONT_ASSETS || fontGroup == FontGroup.MY_FONTS ? TYPE_TEXT_FONT : TYPE_IMAGE_FONT;
    }

    private boolean showHeader() {
        // Headers appear only for an owned list where both sections have fonts; otherwise the list
        // is the two sections joined end to end.
        return this.isOwned && !isEmpty(downloadableFonts) && !isEmpty(usableFonts);
    }

    private boolean isEmpty(List<Font> font) {
        return font == null || font.isEmpty();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        int count = getCount(usableFonts) + getCount(downloadableFonts);
        if (showHeader()) {
            // One row for each of the two headers.
            count += 2;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object o;
        // Example with headers, 3 usable and 2 downloadable fonts: position 0 is the usable
        // header, 1 to 3 map to usableFonts 0 to 2, 4 is the downloadable header, and 5 to 6 map
        // to downloadableFonts 0 to 1.
        if (showHeader()) {
            if (position == 0) {
                o = usableHeader;
            }
            else if (position == getCount(usableFonts) + 1) {
                o = downloadableHeader;
            }
            else if (position <= getCount(usableFonts)) {
                o = usableFonts.get(position - 1);
            }
            else {
                // Subtracts both header rows and the usable section, so position 5 in that example
                // gives index 5 - 2 - 3 = 0.
                o = downloadableFonts.get(position - 2 - getCount(usableFonts));
            }
        }
        else {
            // Without headers and with 3 usable fonts, position 3 maps to downloadableFonts index
            // 0.
            int usableCount = getCount(usableFonts);
            if (position < usableCount) {
                o = usableFonts.get(position);
            }
            else {
                o = downloadableFonts.get(position - usableCount);
            }
        }
        return o;
    }

    private int getCount(ArrayList<Font> fonts) {
        return fonts == null ? 0 : fonts.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position returns 0, so row ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A view is inflated for its type only when there is nothing to recycle; a recycled view
        // brings its holder with the fields filled for its own type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getInflatedLayoutForType(getItemViewType(position), viewHolder, parent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, whether the view is new or recycled.
        populateItem(viewHolder, position);

        return convertView;
    }

    private View getInflatedLayoutForType(int type, ViewHolder holder, ViewGroup parent) {
        View convertView;
        if (type == TYPE_IMAGE_FONT) {
            // Font rows are inflated without a parent, while the header passes parent with
            // attachToRoot false so its root layout parameters are resolved against the list.
            convertView = inflater.inflate(R.layout.font_sub_item_image, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.fontImage);
            // The R.id.leftButton view is stored in rightButton, and both font row types use that
            // field.
            holder.rightButton = (ImageView) convertView.findViewById(R.id.leftButton);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.icon);
        }
        else if (type == TYPE_TEXT_FONT) {
            convertView = inflater.inflate(R.layout.font_sub_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.title);
            holder.rightButton = (ImageView) convertView.findViewById(R.id.leftButton);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main);
        }
        else {
            convertView = inflater.inflate(R.layout.font_item_header, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.title);
        }
        return convertView;
    }

    private void populateItem(ViewHolder viewHolder, int position) {
        final Object actualItem = getItem(position);
        int type = getItemViewType(position);
        if (actualItem instanceof Font) {
            if (type == TYPE_IMAGE_FONT) {
                populateImageItem((Font)actualItem, viewHolder);
            }
            else if (type == TYPE_TEXT_FONT) {
                populateTextItem((Font)actualItem, viewHolder);
            }
            // Runs for both font types; setActive checks leftIcon for null itself.
            setActive(viewHolder.leftIcon, (Font)actualItem);
        }
        else {
            // When headers exist, position 0 is always the usable header, so that row gets the
            // first-row padding.
            populateHeaderItem((HeaderItem)actualItem, viewHolder, position == 0);
        }
    }

    private void populateHeaderItem(HeaderItem actualItem, ViewHolder viewHolder, boolean isFirst) {
        TextView textView = viewHolder.textView;
        textView.setText(actualItem.getResId());
        int paddingTop = isFirst ? paddingTopFirst : paddingTopNormal;
        // Only the top padding changes while left, right and bottom keep the layout's values; it
        // is set on every bind because header views are recycled.
        textView.setPadding(textView.getPaddingLeft(),
            paddingTop, textView.getPaddingRight(), textView.getPaddingBottom());
    }

    private void populateImageItem(final Font actualItem, final ViewHolder viewHolder) {

        // While a download is running, the progress bar takes the button's place.
        viewHolder.progressBar.setVisibility(actualItem.downloading ? View.VISIBLE : View.GONE);
        viewHolder.rightButton.setVisibility(actualItem.downloading ? View.GONE : View.VISIBLE);

        viewHolder.imageView.setImageResource(getImageResourceId(actualItem));

        // Listeners are attached again on every bind so that a recycled view acts on the font it
        // now shows.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(actualItem);
            }
        });

        viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButtonClick(actualItem, viewHolder.progressBar, viewHolder.rightButton);
            }
        });

        // setLeftButton picks the icon and sets the button's final visibility from isOwned.
        setLeftButton(viewHolder.rightButton, actualItem);
    }

    private void populateTextItem(final Font actualItem, final ViewHolder viewHolder) {
        viewHolder.progressBar.setVisibility(actualItem.downloading ? View.VISIBLE : View.GONE);
        viewHolder.rightButton.setVisibility(actualItem.downloading ? View.GONE : View.VISIBLE);

        viewHolder.textView.setText(actualItem.getNameWithoutExtension());
        // getTypeface returns null if neither the asset lookup nor the file lookup succeeds.
        viewHolder.textView.setTypeface(getTypeface(actualItem.fontName));

        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(actualItem);
            }
        });

        viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButtonClick(actualItem, viewHolder.progressBar, viewHolder.rightButton);
            }
        });

        setLeftButton(viewHolder.rightButton, actualItem);
    }

    private void setActive(ImageView leftIcon, Font font) {
        if (leftIcon != null &&
                textElement != null) {
            String typeFace = textElement.getTypefacePath();
            // The font counts as active only when the element's typeface path exactly equals the
            // font's fontName.
            if (typeFace != null && typeFace.equals(font.fontName)) {
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.check_ico);

            } else {
                leftIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onItemClick(Font font) {
        // Clicks on fonts that are not downloaded are ignored; only downloaded fonts are reported
        // as chosen.
        if (font.isDownloaded == 1) {
            fontListItemClickListener.onClickItem(font);
        }
    }

    private void leftButtonClick(Font font, ProgressBar progressBar, ImageView leftButton) {
        if (font.isDownloaded == 1) {
            // Flips 0 to 1, and any non-zero value becomes 0, before the listener is told.
            font.isFav = font.isFav == 0 ? 1 : 0;
            fontListItemClickListener.setFav(font);
        } else {
            fontListItemClickListener.toDownload(font);
            // Progress is shown at once, before the listener's download finishes; the next bind
            // sets these views again from the font's downloading flag.
            progressBar.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
        }
    }

    private void setLeftButton(ImageView imageView, Font font) {
        // A cloud icon for fonts not yet downloaded; otherwise the active or inactive favourite
        // icon, chosen by isFav.
        if (font.isDownloaded == 0) {
            imageView.setImageResource(R.drawable.ico_cloud_4);
        } else {
            int imgResource = font.isFav == 1
                ? R.drawable.fav_2_active
                : R.drawable.fav_1_inactive;
            imageView.setImageResource(imgResource);
        }
        imageView.setVisibility(isOwned?View.VISIBLE:View.GONE);
    }

    private Typeface getTypeface(String fileName) {
       Typeface typeface = null;
        try {
            // Bundled asset fonts under fonts/ are tried first, and a RuntimeException there falls
            // back to the font directory from StorageUtils.
            typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + fileName);
        } catch (RuntimeException rex) {

        }
        // Ha nem sikerult betoltenunk
        if (typeface == null) {
            try {
                // If this lookup fails as well, the method returns null.
                typeface = Typeface.createFromFile(StorageUtils.getFontRootPathFile(this.context) + "/"
                        + fileName);
            } catch (RuntimeException rex) {

            }
        }
        return typeface;
    }

    private int getImageResourceId (Font font) {

        // Leading digits and underscores are stripped from the name in the loop below.
        Set<Character> numbers = new HashSet<Character>(
            Arrays.asList('0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', '_'));

        // Spaces, apostrophes, dots, ampersands and hyphens become underscores and the name is
        // lowercased, so "3D Font-One.ttf" becomes "3d_font_one_ttf", and the loop then strips the
        // "3" to give "d_font_one_ttf"; Android resource names cannot begin with a digit.
        String imageFilename = font.fontName.replaceAll("[' .&-]", "_").toLowerCase();
        while (imageFilename.length() > 0 && numbers.contains(imageFilename.charAt(0))) {
            imageFilename = imageFilename.substring(1);
        }

        // No leading "@": Robolectric's resource table, unlike Android's, does not skip it.
        String uri = "drawable/" + imageFilename;

        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(uri, null, context.getPackageName());
    }

    public interface FontListItemClickListener {
        /**
         * Callbacks for a chosen downloaded font, a download request, and a favourite toggle that
         * arrives after isFav has already been flipped.
         */
        void onClickItem(Font item);
        void toDownload(Font item);
        void setFav(Font item);
    }

    private class HeaderItem {
        private int resId;
        public HeaderItem(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * Holds the views of whichever type was inflated; fields that belong to other types stay null.
     */
    private class ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView rightButton;
        ProgressBar progressBar;
        RelativeLayout mainLayout;
        ImageView leftIcon;
    }
}
