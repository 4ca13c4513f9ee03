/*
 * Lets the user pick a country from a list parsed from a raw XML resource, and returns its name
 * and dialing code to the caller as the activity result. reload parses the list with
 * CountryListHandler and sorts it with a Chinese collator when the app locale is Chinese, or by
 * plain name otherwise. It then fills the list shared with CountryAdapter. The activity hands
 * itself to LetterView. setListSeletion scans for a letter on a worker thread and posts the first
 * matching index to mHandler, which shows the letter and scrolls on the UI thread. The adapter
 * puts a letter header on the first row of each run sharing a first letter.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.LoadingCallback;
import com.talromex.mway.ipc.model.CountryCode;
import com.talromex.mway.ipc.parser.CountryListHandler;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.PinyinUtils;
import com.talromex.mway.ipc.views.LetterView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * lets the user pick a country and its dialing code.
 */
public class CountrySelectActivity extends BaseActivity implements
        View.OnClickListener,LoadingCallback {
    /**
     * countries with their dialing codes
     */
    ArrayList countriesAndCodes;

    /**
     * Holds the same list instance as countriesAndCodes, so reload changes that list in place and
     * then notifies the adapter. Replacing the reference would leave the adapter on the old list.
     */
    private CountryAdapter adapter;

    /**
     * The message code posted to mHandler, matched there as case 0.
     */
    private static final int JUMP_TO_SELECTION = 0;

    private LetterView letterView;

    TextView textLetter;

    ListView listView;

    private final AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView parent, final View view,
                final int position, final long id) {
            // Positions index the shared list directly, so they match the adapter's rows. A null
            // name or code becomes an empty string, so the caller always receives both extras.
            final Intent intent = new Intent();
            final CountryCode cc = (CountryCode) countriesAndCodes
                    .get(position);
            String country = cc.getCountryName();
            String code = cc.getDialingCode();
            if (code == null) {
                code = "";
            }
            if (country == null) {
                country = "";
            }
            intent.putExtra("country", country);
            intent.putExtra("code", code);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.country_select);
        letterView = (LetterView) findViewById(R.id.list_letter);
        letterView.setActivity(this);
        textLetter = (TextView) findViewById(R.id.show_text_letter);
        listView = (ListView) findViewById(R.id.list);
        countriesAndCodes = new ArrayList();
        adapter = new CountryAdapter(context, countriesAndCodes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemListener);

        // Parsing and sorting run synchronously on the UI thread during onCreate.
        reload();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * loads the country list from the raw resource
     */
    private void reload() {

        InputStream stream = null;
        try {
            stream = getResources().openRawResource(R.raw.en_rcs_nation);
            CountryListHandler handler = new CountryListHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            InputSource is = new InputSource(new InputStreamReader(stream));
            reader.parse(is);
            // Sorting happens before the copy into the shared list, so the adapter only ever sees
            // the final order.
            ArrayList vector = handler.getCountries();
            Locale locale = AppPrefs.getLocale(context);
            if (locale == null) {
                locale = Locale.getDefault();
            }
            // The locale picks the sort order here. It also decides which name's first letter the
            // adapter and the letter search use, and these must agree for headers to group and
            // jumps to land.
            if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
                Collections.sort(vector, new ChineseComparator());
            } else {
                Collections.sort(vector, new Comparator<CountryCode>() {
                    @Override
                    public int compare(final CountryCode lhs,
                            final CountryCode rhs) {
                        // String.compareTo is case-sensitive and ordinal, so for example a name
                        // starting with a lowercase letter sorts after all names starting with
                        // uppercase letters.
                        return lhs.getCountryName().compareTo(
                                rhs.getCountryName());
                    }
                });
            }
            // Clearing and refilling keeps the adapter's reference valid. notifyDataSetChanged
            // then redraws the rows.
            countriesAndCodes.clear();
            countriesAndCodes.addAll(vector);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A parse or sort failure is only printed, and the list keeps its previous contents,
            // which are empty on the first load.
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created on the UI thread during construction, so messages posted from the setListSeletion
     * worker are handled where views can be touched.
     */
    Handler mHandler = new Handler() {
        // 重写消息处理函数
        public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				Integer po  = (Integer) msg.obj;
				// A negative index is ignored. The worker itself only posts indexes from 0 upward.
				if(po < 0 ){
					return ;
				}
				CountryCode cc = (CountryCode) countriesAndCodes
						.get(po);
				String  text = "";
				// The overlay letter is the first character of the pinyin or of the name,
				// depending on locale, uppercased. An exception such as a null or empty name
				// leaves the overlay blank, but the list still scrolls.
				try {
				    Locale lang = AppPrefs.getLocale(context);
	                if (lang == null) {
	                    lang = Locale.getDefault();
	                }
					if (Locale.CHINESE.getLanguage().equals(lang.getLanguage())){
						text = cc.getCountryNameCnPinyin().substring(0,1);
					}
					else {
						text = cc.getCountryName().substring(0,1);
					}
					if(text != null){
						text = text.toUpperCase(Locale.ENGLISH);
					}
				} catch (Exception e) {
					e.printStackTrace();
					text = "";
				}
				textLetter.setText(text);
				listView.setSelection(po);
				break;
			default:
				break;
			}
		}
    };

    /**
     * jumps the list to the first country starting with the given letter
     *
     * @param po letter to look for
     */
    @Override
    public void setListSeletion(final String po) {
        // The scan runs on a worker thread, reads the shared list without locking, and reads the
        // locale again for each row.
        new Thread() {
            @Override
            public void run() {
                super.run();
                int size = countriesAndCodes.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        CountryCode cc = (CountryCode) countriesAndCodes
                                .get(i);
                        String text = null;
                        Locale lang = AppPrefs.getLocale(context);
                        if (lang == null) {
                            lang = Locale.getDefault();
                        }
                        String name;
                        if (Locale.CHINESE.getLanguage().equals(lang.getLanguage())) {
                            name = cc.getCountryNameCnPinyin();
                        } else {
                            name = cc.getCountryName();
                        }
                        // Rows with a null or empty name are skipped rather than compared.
                        if (name != null && name.length() > 0) {
                            text = name.substring(0, 1);
                        }
                        if(text != null){
                            // The row's first character is passed through getIndexLetter before a
                            // case-insensitive compare with the tapped letter. Only the first
                            // match jumps; with no match nothing happens.
                            text = PinyinUtils.getIndexLetter(text);
                            if(po.equalsIgnoreCase(text)){
                                // The index travels as msg.obj and is handled by mHandler on the
                                // UI thread, where the list is scrolled.
                                Message msg = mHandler.obtainMessage(JUMP_TO_SELECTION, Integer.valueOf(i));
                                mHandler.sendMessage(msg);
                                break;
                            }
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public void loading() {
        setTextVisibility(true);
    }
    @Override
    public void noLoading() {
        setTextVisibility(false);
    }

    /**
     * True shows the letter overlay. False sets it to GONE, which also frees its layout space.
     */
    public void setTextVisibility(final boolean flag){
        if(flag){
            textLetter.setVisibility(View.VISIBLE);
        }else{
            textLetter.setVisibility(View.GONE);
        }
    }

    /**
     * orders countries by their Chinese name, falling back to the country name
     * when there is none.
     * 
     */
    public class ChineseComparator implements Comparator<CountryCode> {
        /**
         * collator for Chinese text
         */
        RuleBasedCollator collator;

        public ChineseComparator() {
            // Chinese names are ordered by this collator's rules. The cast assumes the instance
            // returned for Locale.CHINESE is a RuleBasedCollator.
            collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINESE);
        }

        /**
         * compare two {@link CountryCode} instances by countryNameCn, or by
         * countryName where countryNameCn is missing.
         */
        @Override
        public int compare(final CountryCode contact1,
                final CountryCode contact2) {
            String username1 = contact1.getCountryNameCn();
            String username2 = contact2.getCountryNameCn();
            // A missing Chinese name falls back to the country name, so a row with only that name
            // is compared against other rows' Chinese names.
            if (username1 == null) {
                username1 = contact1.getCountryName();
            }
            if (username2 == null) {
                username2 = contact2.getCountryName();
            }
            return collator.compare(username1, username2);
        }
    }

    /**
     * Country list adapter
     * 
     */
    class CountryAdapter extends BaseAdapter {
        /**
         * countries with their dialing codes
         */
        private final ArrayList countriesAndCodes;

        private final LayoutInflater inflater;

        /**
         * @param context unused
         * @param countriesAndCodes countries with their dialing codes
         */
        public CountryAdapter(final Context context,
                final ArrayList countriesAndCodes) {
            super();
            // The inflater comes from the activity's context field, not the constructor argument.
            this.inflater = LayoutInflater.from(CountrySelectActivity.this.context);
            this.countriesAndCodes = countriesAndCodes;
        }

        @Override
        public int getCount() {
            return countriesAndCodes.size();
        }

        @Override
        public Object getItem(final int position) {
            return countriesAndCodes.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Ids are positions, so an id stays tied to a row only until the list is reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                final ViewGroup parent) {
            // Unwrap or create new holder
            ViewHolder holder;
            // A recycled view without a holder tag is rebuilt. Otherwise the cached holder saves
            // the findViewById lookups.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.country_item,
                        null);
                holder.textTitle = (TextView) convertView
                        .findViewById(R.id.title_first_letter);
                holder.textName = (TextView) convertView
                        .findViewById(R.id.contact_name);
                holder.textCode = (TextView) convertView
                        .findViewById(R.id.contact_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CountryCode cc = (CountryCode) countriesAndCodes.get(position);
            String countryName = null;
            Locale lang = AppPrefs.getLocale(CountrySelectActivity.this.context);
            if (lang == null) {
                lang = Locale.getDefault();
            }
            // A Chinese locale shows countryNameCn, and any other locale shows countryName.
            if (Locale.CHINESE.getLanguage().equals(lang.getLanguage())) {
                countryName = cc.getCountryNameCn();
            } else {
                countryName = cc.getCountryName();
            }
            String code = cc.getDialingCode();

            holder.textCode.setText(code);
            holder.textName.setText(countryName);

            String alog = null;
            String pinyin = cc.getCountryNameCnPinyin();
            // The group letter is the first pinyin character in a Chinese locale when the pinyin
            // is non-blank, and otherwise the first character of countryName. For example, pinyin
            // "zhongguo" gives "z".
            if (Locale.CHINESE.getLanguage().equals(lang.getLanguage())
                    && pinyin != null && !"".equals(pinyin.trim())) {
                alog = pinyin.substring(0, 1);
            } else {
                alog = cc.getCountryName().substring(0, 1);
            }
            boolean hasAlpha;
            // The first row always gets a header. A later row gets one only when the previous
            // row's letter differs, so each run of equal letters in sort order gets one header.
            if (position == 0) {
                hasAlpha = true;
            } else {
                CountryCode preCc = (CountryCode) countriesAndCodes
                        .get(position - 1);
                String previousLetter = null;
                String prePinyin = preCc.getCountryNameCnPinyin();
                if (Locale.CHINESE.getLanguage().equals(lang.getLanguage())
                        && prePinyin != null && !"".equals(prePinyin.trim())) {
                    previousLetter = prePinyin.substring(0, 1);
                } else {
                    previousLetter = preCc.getCountryName().substring(0, 1);
                }
                // With one-character strings startsWith is an exact compare. Letters are compared
                // before uppercasing, so "a" after "A" still counts as a new group.
                hasAlpha = !previousLetter.startsWith(alog);
            }
            if (hasAlpha) {
                holder.textTitle.setVisibility(View.VISIBLE);
                String title = null;
                // The title follows the same rule as the group letter but is uppercased. For
                // example, pinyin "faguo" gives "F".
                if (Locale.CHINESE.getLanguage().equals(lang.getLanguage())) {
                    String countryNameCnPinyin = cc.getCountryNameCnPinyin();
                    if (countryNameCnPinyin != null
                            && !"".equals(countryNameCnPinyin.trim())) {
                        title = countryNameCnPinyin.substring(0, 1).toUpperCase(
                                Locale.ENGLISH);
                    } else {
                        title = cc.getCountryName().substring(0, 1);
                    }
                } else {
                    title = cc.getCountryName().substring(0, 1);
                }
                if (title != null) {
                    title = title.toUpperCase(Locale.ENGLISH);
                }
                holder.textTitle.setText(title);
            } else {
                holder.textTitle.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * provide a quick way to get a handle on the views of a list item.
         * 
         */
        class ViewHolder {
            /**
             * first letter shown above a group of countries
             */
            TextView textTitle;
            /**
             * country name
             */
            TextView textName;
            /**
             * dialing code of the country
             */
            TextView textCode;
        }
    }
}
