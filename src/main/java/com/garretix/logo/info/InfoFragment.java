/*
 * Shows a fixed list of info rows in a RecyclerView: tour, feedback, about, FAQ, credits and
 * privacy. Tapping a row opens a screen, a web page or the review flow, and records CountlyLogger
 * events. The row list and its adapter are built in onCreate, attached to the inflated list in
 * onViewCreated and detached in onDestroyView. Each row's label string resource doubles as its
 * action key: InfoHolder passes it to itemSelected, which switches on it. A Done button finishes
 * the hosting activity.
 */
package com.garretix.logo.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretix.logo.R;
import com.garretix.logo.TutorialActivity;
import com.garretix.logo.social.ReviewUtil;
import com.garretix.logo.statistics.CountlyLogger;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends Fragment {


    private RecyclerView mRecyclerView;
    private InfoAdapter infoAdapter;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built once per fragment instance, not per view, so the same rows are
        // reattached to each new RecyclerView that onViewCreated receives after a view is
        // destroyed and recreated.
        infoAdapter = new InfoAdapter(createList());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setAdapter(infoAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Done closes the whole hosting activity rather than popping this fragment.
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }



    @Override
    public void onDestroyView() {
        // Detaching the adapter before dropping the view reference lets the old RecyclerView and
        // its holders be released, while the adapter, held by the fragment, survives for the next
        // view.
        mRecyclerView.setAdapter(null);
        mRecyclerView = null;
        super.onDestroyView();
    }

    /**
     * Each row pairs a label string with an icon drawable, and the label id is also the key
     * itemSelected switches on. A new row therefore needs a matching case there, or its taps fall
     * into the empty default and do nothing.
     */
    private List< InfoModel > createList() {

        List<InfoModel> data = new ArrayList<InfoModel>(7);

        data.add( new InfoModel(R.string.app_tour, R.drawable.ico_help));
        data.add( new InfoModel(R.string.send_feedback, R.drawable.ico_feedback));
        data.add( new InfoModel(R.string.about_instalogo, R.drawable.icon_about));
        data.add( new InfoModel(R.string.faq, R.drawable.ico_faq));
        data.add( new InfoModel(R.string.credits, R.drawable.ico_credits));
        data.add( new InfoModel(R.string.privacy_policy, R.drawable.ico_privacy));

        return data;
    }

    /**
     * Receives a row's label string id and starts the matching intent or flow. It then logs an
     * ACT_ event plus a DAT_info_redirect event whose type names the destination; unknown ids are
     * ignored.
     */
    private void itemSelected( int action ) {

        CountlyLogger logger = CountlyLogger.getInstance();

        switch ( action ) {
            case R.string.about_instalogo: {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appsite.example/"));
                startActivity(browserIntent);

                logger.recordEvent( "ACT_about" );
                logger.recordEventWithType( "DAT_info_redirect", "about" );
            }
            break;
            case R.string.app_tour: {
                Intent intent = new Intent(getContext(), TutorialActivity.class);
                startActivity(intent);

                logger.recordEvent( "ACT_take_tour" );
                logger.recordEventWithType( "DAT_info_redirect", "apptour" );
            }
            break;
            case R.string.credits: {
                Intent intent = new Intent(getContext(), LicenceActivity.class);
                startActivity(intent);

                logger.recordEvent( "ACT_credits" );
                logger.recordEventWithType( "DAT_info_redirect", "credits" );
            }
            break;
            case R.string.faq: {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appsite.example/faq.html"));
                startActivity(browserIntent);

                logger.recordEvent( "ACT_FAQ" );
                logger.recordEventWithType( "DAT_info_redirect", "faq" );
            }
            break;
            // Unlike the other cases, the events here are recorded before startActivity. If no app
            // can handle the ACTION_VIEW intent and startActivity throws
            // ActivityNotFoundException, these events are already logged, while the other cases
            // log nothing.
            case R.string.privacy_policy:
                logger.recordEvent( "ACT_privacy" );
                logger.recordEventWithType( "DAT_info_redirect", "privacy" );

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appsite.example/privacy.html"));
                startActivity(browserIntent);
                break;

            case R.string.send_feedback:
                ReviewUtil.writeReview( getActivity() );

                logger.recordEvent( "ACT_feedback" );
                logger.recordEventWithType( "DAT_info_redirect", "feedback" );
                break;
            case R.string.show_tutorial_video: {
                Intent broIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("http://appsite.example/#how-to-video"));
                startActivity( broIntent );

                logger.recordEvent( "ACT_tutorial" );
                logger.recordEventWithType( "DAT_info_redirect", "tutorial" );
            }
            break;
            default:
            {
            }
        }
    }

    /**
     * Holds one row's views and the model currently bound to it; infoModel is replaced on every
     * bind as RecyclerView recycles the holder for other positions.
     */
    private class InfoHolder extends RecyclerView.ViewHolder {

        private InfoModel infoModel;

        private ImageView imageView;
        private TextView textView;

        public void setModel( InfoModel infoModel ) {
            this.infoModel = infoModel;
            this.imageView.setImageResource( infoModel.getLogoId() );
            this.textView.setText( infoModel.getTextId() );
        }

        public InfoHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.icon);
            textView = (TextView) itemView.findViewById(R.id.text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read at click time, not captured at construction, so a recycled
                    // holder reports the row it currently shows.
                    itemSelected( infoModel.getTextId() );
                }
            });
        }
    }

    private class InfoAdapter extends RecyclerView.Adapter< InfoHolder > {

        private List< InfoModel > infoModel;

        public InfoAdapter( List< InfoModel > infoModel ) {
            this.infoModel = infoModel;
        }

        @Override
        public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InfoHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.info_item, parent, false) );
        }

        @Override
        public void onBindViewHolder(InfoHolder holder, int position) {
            holder.setModel( infoModel.get( position ) );
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of failing; onBindViewHolder is then never
            // called.
            return infoModel != null ? infoModel.size() : 0;
        }
    }
}
