/*
 * Searches the contact list for a typed query, and on each hit records which span of the shown
 * text matched. searchCached is the incremental entry point: it caches results per query in static
 * state shared by all instances. When a new query extends the previous one, it narrows the records
 * that matched before. Otherwise it runs a full scan of ContactsManager's phone list plus the
 * system phone book. searchContacts treats digits as phone keypad keys and searchContactsFiltered
 * matches letters directly; both scan a fresh copy of the phone list each call. Every pattern lets
 * an optional backtick follow each query character.
 */
package com.huawei.rcs.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint(value={"ParserError"})
public final class ContactSearchHelper
{
  // Maps each full query string to the ContactItem list it produced. It is cleared whenever a
  // query does not extend the previous one.
  private static HashMap searchCache = new HashMap();
  // PhoneRecords matched by the last searchPhoneList run. When empty, the next run scans the whole
  // phone list and loads the phone book instead of narrowing.
  private static List lastResults = new ArrayList();
  // Indexed by digit value; each entry is a character class holding that digit and its keypad
  // letters, so 7 gives [7PQRS].
  private static String[] digitKeys = { "[0]", "[1]", "[2ABC]", "[3DEF]", "[4GHI]", "[5JKL]", "[6MNO]", "[7PQRS]", "[8TUV]", "[9WXYZ]" };
  // Query of the last uncached searchCached call; null until the first one.
  private static String lastQuery = null;
  // Used only by loadPhoneBook to reach the content resolver.
  private Context context;
  
  public ContactSearchHelper(Context context)
  {
    this.context = context;
  }
  
  // Returns the first hit or null. sortKey and query must be non-null. With highlight off, name
  // and letter hits carry range 0 to 0, marking a match with no span; number, avatar and
  // search-key hits always carry a real span.
  private SearchMatchInfo matchContactFields(String query, String displayName, String sortKey, String number, String avatarUrl, String searchKey, String shortLetter, String fullLetter, Matcher fullLetterMatcher, Matcher shortLetterMatcher, boolean highlight)
  {
    SearchMatchInfo searchMatchInfo_result = null;
    
    if ((displayName != null) && (!displayName.trim().equals("")))
    {
      // Case-insensitive substring check using the default locale: name "Anna" with query "nn"
      // gives index 1 and range 1 to 3.
      int index = displayName.toUpperCase(Locale.getDefault()).indexOf(query.toUpperCase(Locale.getDefault()));
      if (index >= 0) {
        if (highlight) {
          searchMatchInfo_result = new SearchMatchInfo(displayName, index, query.length() + index);
        } else {
          searchMatchInfo_result = new SearchMatchInfo(displayName, 0, 0);
        }
      }
    }
    if (searchMatchInfo_result == null) {
      searchMatchInfo_result = matchSubstring(number, query);
    }
    // Both letter steps are skipped when the sort key equals the display name ignoring case.
    if ((searchMatchInfo_result == null) && (!sortKey.equalsIgnoreCase(displayName))) {
      searchMatchInfo_result = matchShortLetter(shortLetterMatcher, shortLetter, displayName, highlight);
    }
    if ((searchMatchInfo_result == null) && (!sortKey.equalsIgnoreCase(displayName))) {
      searchMatchInfo_result = matchFullLetter(fullLetterMatcher, fullLetter, displayName, highlight);
    }
    if (searchMatchInfo_result == null) {
      // The last two steps accept only a match at the very start of avatarUrl or searchKey.
      searchMatchInfo_result = matchEmailOrCompany(avatarUrl, query);
    }
    if (searchMatchInfo_result == null) {
      searchMatchInfo_result = matchEmailOrCompany(searchKey, query);
    }
    return searchMatchInfo_result;
  }
  
  // Runs the matcher over shortLetter and maps the match positions directly onto displayName.
  private static SearchMatchInfo matchShortLetter(Matcher matcher, String shortLetter, String displayName, boolean highlight)
  {
    SearchMatchInfo searchMatchInfo_result = null;
    
    matcher.reset(shortLetter);
    if (matcher.find())
    {
      // Without highlight, any find counts as a hit with range 0 to 0.
      if (!highlight)
      {
        searchMatchInfo_result = new SearchMatchInfo(displayName, 0, 0);
      }
      else if (matcher.end() > displayName.length())
      {
        // When the match ends past the name, the span is pulled back to the last matched-length
        // characters of the name: a name of length 3 with a 2-character match ending at 4 gives 1
        // to 3.
        LogApi.d("Contact_SearchHelper", "matchShortLetter error, shortLetter=" + shortLetter + " displayName=" + displayName);
        searchMatchInfo_result = new SearchMatchInfo(displayName, displayName.length() - matcher.group().length(), displayName.length());
      }
      else
      {
        searchMatchInfo_result = new SearchMatchInfo(displayName, matcher.start(), matcher.end());
      }
    }
    return searchMatchInfo_result;
  }
  
  // Only a match at position 0 gets a span, and only when highlighting. A match found later, or
  // any match without highlight, still counts as a hit, with range 0 to 0.
  private static SearchMatchInfo matchFullLetter(Matcher matcher, String fullLetter, String displayName, boolean highlight)
  {
    SearchMatchInfo searchMatchInfo_result = null;
    
    matcher.reset(fullLetter);
    if (matcher.find())
    {
      // split drops trailing empty strings, so a match ending in the optional backtick, such as
      // "ab`", counts one group. "ab`c" counts two and gives range 0 to 2.
      String matched = matcher.group();
      if ((highlight) && (matcher.start() == 0))
      {
        // the end index counts the letter groups separated by '`'
        searchMatchInfo_result = new SearchMatchInfo(displayName, 0, matched.split("`").length);
        LogApi.d("Contact_SearchHelper", "matchFullLetter start= " + matcher.start() + "; end=" + matched.split("`").length);
      }
      else
      {
        searchMatchInfo_result = new SearchMatchInfo(displayName, 0, 0);
      }
    }
    return searchMatchInfo_result;
  }
  
  // Unlike matchSubstring, only a match at the start counts: value "Example" with query "ex" gives
  // 0 to 2, and with "am" gives null. Null or blank values give null.
  private static SearchMatchInfo matchEmailOrCompany(String value, String query)
  {
    SearchMatchInfo searchMatchInfo_result = null;
    if ((value != null) && (!value.trim().equals("")))
    {
      LogApi.d("Contact_SearchHelper", "testsearch: email and company :" + value);
      int i_start = value.toUpperCase(Locale.getDefault()).indexOf(query.toUpperCase(Locale.getDefault()));
      if (i_start == 0)
      {
        LogApi.d("Contact_SearchHelper", "testsearch: email and company");
        searchMatchInfo_result = new SearchMatchInfo(value, i_start, query.length() + i_start);
      }
    }
    return searchMatchInfo_result;
  }
  
  // Runs matchContactFields over phones and returns one ContactItem per contact id, with RCS flag,
  // status and note taken from CapqUtil's buddy info. The matched PhoneRecords are kept in
  // lastResults for the next narrowing step.
  private List searchPhoneList(String query, List phones, boolean highlight)
  {
    List contactItems = new ArrayList();
    List filteredPhones = new ArrayList();
    HashMap itemsByContactId = new HashMap();
    String letterPattern = buildLetterPattern(query);
    // The short-letter matcher finds the letters anywhere. The full-letter matcher below adds \b,
    // so its match must start at a word boundary.
    Matcher matcher = Pattern.compile(letterPattern, Pattern.CASE_INSENSITIVE).matcher("");
    Matcher wordMatcher = Pattern.compile("\\b" + letterPattern, Pattern.CASE_INSENSITIVE).matcher("");
    HashMap phoneBook = null;
    // With no previous results, the passed list is ignored and replaced by a fresh copy of all
    // phones. The system phone book is loaded to filter them.
    if (lastResults.isEmpty())
    {
      phones = ContactsManager.getInstance().getPhoneListCopy();
      phoneBook = loadPhoneBook();
    }

    Iterator phoneIterator = phones.iterator();
    while (phoneIterator.hasNext())
    {
      PhoneRecord phone = (PhoneRecord)phoneIterator.next();

      long contactId = phone.getContactId();
      // Skips records whose contact is missing from a loaded phone book, and any contact already
      // matched through another number, so each contact id appears once. An empty phone book, as
      // when its query fails, skips every record.
      if ((phoneBook != null) && (!phoneBook.containsKey(String.valueOf(contactId))) || (itemsByContactId.containsKey(contactId))) {
        continue;
      }
      SearchMatchInfo searchMatchInfo = matchContactFields(query, phone.getDisplayName(), phone.getSortKey(), phone.getNumber(), phone.getAvatarUrl(), phone.getSearchKey(), phone.getShortLetter(), phone.getFullLetter(), wordMatcher, matcher, highlight);
      if (searchMatchInfo != null)
      {
        ContactItem contactItem = new ContactItem(contactId, phone.getDisplayName(), phone.getPhotoId(), phone.getSortKey());
        contactItem.setSearchMatchInfo(searchMatchInfo);

        CapqUtil.BuddyInfo buddyInfo;
        // A record without a number gets the invalid buddy info instead of a lookup by contact id.
        if ((phone.getNumber() != null) && (!phone.getNumber().equals(""))) {
          buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
        } else {
          buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
        }
        contactItem.setRcsUser(buddyInfo.isRcsUser());
        contactItem.setStatus(buddyInfo.getStatus());
        contactItem.setNote(buddyInfo.getNote());
        buddyInfo.getDomains();
        itemsByContactId.put(contactId, contactItem);

        contactItems.add(contactItem);
        filteredPhones.add(phone);
      }
    }

    // Only a full search also adds phone-book contacts that have no number.
    if (lastResults.isEmpty()) {
      searchCachedPhones(contactItems, query, phoneBook, filteredPhones);
    }

    itemsByContactId.clear();
    // Empties the input list. When that list is the previous lastResults, it is replaced two lines
    // below; cached ContactItem lists are separate lists and are not affected.
    phones.clear();

    lastResults = filteredPhones;
    return contactItems;
  }
  
  // Appends to both output lists. Items added here get no buddy info, unlike those from
  // searchPhoneList.
  private void searchCachedPhones(List contactItems, String query, HashMap phoneBook, List filteredPhones)
  {
    String letterPattern = buildLetterPattern(query);
    Matcher matcher = Pattern.compile(letterPattern, Pattern.CASE_INSENSITIVE).matcher("");
    Matcher prefixMatcher = Pattern.compile("^" + letterPattern, Pattern.CASE_INSENSITIVE).matcher("");
    Iterator entryIterator = phoneBook.entrySet().iterator();
    while (entryIterator.hasNext())
    {
      PhoneRecord phone = (PhoneRecord)((Map.Entry)entryIterator.next()).getValue();
      // only phone book contacts without a phone number are searched here
      if (!phone.hasPhoneNumber())
      {
        long contactId = phone.getContactId();
        String _displayName = phone.getDisplayName();
        long photoId = phone.getPhotoId();
        String strSortKey = phone.getSortKey();
        String _searchKey = phone.getSearchKey();
        String shortLetter = SortkeyUtils.parseShortLetter(strSortKey, _displayName);
        String fullLetter = SortkeyUtils.parseFullLetter(strSortKey, _displayName);
        // The number is passed as "", so only name, letter, avatar and search-key checks can
        // match. The full-letter matcher is anchored with ^ here, not \b, and highlight is always
        // on.
        SearchMatchInfo searchMatchInfo = matchContactFields(query, _displayName, strSortKey, "", phone.getAvatarUrl(), _searchKey, shortLetter, fullLetter, prefixMatcher, matcher, true);
        if (searchMatchInfo != null)
        {
          ContactItem contactItem = new ContactItem(contactId, _displayName, photoId, strSortKey);
          contactItem.setSearchMatchInfo(searchMatchInfo);
          contactItems.add(contactItem);
          filteredPhones.add(phone);
        }
      }
    }
  }
  
  // Reads each system contact's id, name, sort key, photo id and has-phone-number flag into
  // PhoneRecords, keyed by the id as a String. Any exception is logged and the entries read so far
  // are returned; the cursor is closed in every case.
  private HashMap loadPhoneBook()
  {
    HashMap phoneBook = new HashMap();
    Cursor cursor = null;
    try
    {
      cursor = this.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "_id", "has_phone_number", "photo_id", "display_name", "sort_key" }, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst())
        {
          int idIndex = cursor.getColumnIndex("_id");
          int nameIndex = cursor.getColumnIndex("display_name");
          int sortKeyIndex = cursor.getColumnIndex("sort_key");
          int photoIdIndex = cursor.getColumnIndex("photo_id");
          int hasPhoneNumberIndex = cursor.getColumnIndex("has_phone_number");
          do
          {
            long contactId = cursor.getLong(idIndex);
            String displayName = cursor.getString(nameIndex);
            String sortKey = cursor.getString(sortKeyIndex);
            long photoId = cursor.getLong(photoIdIndex);
            int hasPhoneNumber = cursor.getInt(hasPhoneNumberIndex);
            // Record id, raw contact id and type are 0 and the number is "", so only the contact
            // fields come from the row.
            PhoneRecord phone = new PhoneRecord(0L, contactId, 0L, "", displayName, 0, sortKey, photoId);
            boolean hasNumber = false;
            // Any nonzero value of the column counts as having a number.
            if (hasPhoneNumber != 0) {
              hasNumber = true;
            }
            phone.setHasPhoneNumber(hasNumber);
            // Both calls ignore their argument and set the field to null.
            phone.clearSearchKey(null);
            phone.clearAvatarUrl(null);
            phoneBook.put(String.valueOf(contactId), phone);
          } while (cursor.moveToNext());
        }
      }
    }
    catch (Exception exception)
    {
      LogApi.e("Contact_SearchHelper", "getPhonesInPhoneBook Exception " + exception);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return phoneBook;
  }
  
  // Case-insensitive match anywhere in value, using the default locale: value "+1555" with query
  // "55" gives 2 to 4. Null or blank values give null.
  private static SearchMatchInfo matchSubstring(String value, String query)
  {
    SearchMatchInfo searchMatchInfo_result = null;
    
    if ((value != null) && (!value.trim().equals("")))
    {
      int index = value.toUpperCase(Locale.getDefault()).indexOf(query.toUpperCase(Locale.getDefault()));
      if (index >= 0) {
        searchMatchInfo_result = new SearchMatchInfo(value, index, query.length() + index);
      }
    }
    return searchMatchInfo_result;
  }
  
  // Keypad-style search over a copy of the phone list. It returns PhoneRecords with their match
  // info set, not ContactItems.
  public final List searchContacts(String query)
  {
    List list = ContactsManager.getInstance().getPhoneListCopy();
    
    List results;

    // A null or blank query returns every record with its match info cleared.
    if ((query == null) || ("".equals(query.trim())))
    {
      for (PhoneRecord phone : (List<PhoneRecord>) list) {
          phone.clearSearchMatchInfo();
      }
      results = new ArrayList(list);
    }
    else
    {
      // Digits become keypad classes matched case-insensitively, so "26" also matches "AM" or
      // "bo".
      String digitPattern = buildDigitPattern(query);
      
      results = new ArrayList();
      HashMap matchedIds = new HashMap();
      Matcher matcher = Pattern.compile(digitPattern, Pattern.CASE_INSENSITIVE).matcher("");
      Matcher prefixMatcher = Pattern.compile("^" + digitPattern, Pattern.CASE_INSENSITIVE).matcher("");
      // First pass finds short-letter matches, which therefore come first in the result. Their ids
      // go into matchedIds, a map used only as a set.
      for (PhoneRecord phone : (List<PhoneRecord>) list)
      {
        SearchMatchInfo shortLetterMatch = null;
        if (!phone.getSortKey().equalsIgnoreCase(phone.getDisplayName())) {
          shortLetterMatch = matchShortLetter(matcher, phone.getShortLetter(), phone.getDisplayName(), true);
        }
        if (shortLetterMatch != null)
        {
          phone.setSearchMatchInfo(shortLetterMatch);
          results.add(phone);
          matchedIds.put(phone.getId(), null);
        }
      }
      Iterator phoneIterator = list.iterator();
      while (phoneIterator.hasNext())
      {
        PhoneRecord phone = (PhoneRecord)phoneIterator.next();
        // Second pass covers the rest. It tries the digit pattern anywhere in the display name,
        // then the raw query as a number substring, then the anchored pattern on the full letters,
        // unless the sort key equals them ignoring case.
        if (!matchedIds.containsKey(phone.getId()))
        {
          String displayName = phone.getDisplayName();
          SearchMatchInfo match = null;
          if ((displayName != null) && (!displayName.trim().equals("")))
          {
            matcher.reset(displayName);
            if (matcher.find()) {
              match = new SearchMatchInfo(displayName, matcher.start(), matcher.end());
            }
          }
          if (match == null) {
            match = matchSubstring(phone.getNumber(), query);
          }
          if ((match == null) && (!phone.getSortKey().equalsIgnoreCase(phone.getFullLetter()))) {
            match = matchFullLetter(prefixMatcher, phone.getFullLetter(), phone.getDisplayName(), true);
          }
          if (match != null)
          {
            phone.setSearchMatchInfo(match);
            results.add(phone);
          }
        }
      }
      matchedIds.clear();
    }
    return results;
  }
  
  // Letter-based variant that returns PhoneRecords. Avatar and search key are passed as null, so
  // only name, number and letter checks apply.
  public final List searchContactsFiltered(String query)
  {
    List list = ContactsManager.getInstance().getPhoneListCopy();
    
    List results;

    if ((query == null) || ("".equals(query.trim())))
    {
      Iterator it_list = list.iterator();
      while (it_list.hasNext())
      {
        PhoneRecord phone = (PhoneRecord)it_list.next();
        if (phone == null)
        {
          LogApi.e("Contact_SearchHelper", "phone is null tag one");
          continue;
        }
        phone.clearSearchMatchInfo();
      }
      results = new ArrayList(list);
    }
    else
    {
      String letterPattern = buildLetterPattern(query);
      results = new ArrayList();
      Matcher matcher = Pattern.compile(letterPattern, Pattern.CASE_INSENSITIVE).matcher("");
      Matcher prefixMatcher = Pattern.compile("^" + letterPattern, Pattern.CASE_INSENSITIVE).matcher("");
      Iterator it_phone = list.iterator();
      while (it_phone.hasNext())
      {
        PhoneRecord phone = (PhoneRecord)it_phone.next();
        if (phone == null)
        {
          LogApi.e("Contact_SearchHelper", "phone is null tag two");
          continue;
        }
        SearchMatchInfo searchMatchInfo = matchContactFields(query, phone.getDisplayName(), phone.getSortKey(), phone.getNumber(), null, null, phone.getShortLetter(), phone.getFullLetter(), prefixMatcher, matcher, true);
        if (searchMatchInfo != null)
        {
          phone.setSearchMatchInfo(searchMatchInfo);
          results.add(phone);
        }
      }
      // Clearing the working copy leaves results intact, since results is a separate list holding
      // the same records.
      list.clear();
    }
    return results;
  }
  
  // Quotes each query character and lets an optional backtick follow it. "ab" becomes
  // \Qa\E[`]?\Qb\E[`]?, which matches "ab", "a`b" and "a`b`". An empty query gives an empty
  // pattern, which matches at position 0 of any text.
  private static String buildLetterPattern(String query)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < query.length(); i++) {
      buffer.append(Pattern.quote("" + query.charAt(i))).append("[`]?");
    }
    return buffer.toString();
  }
  
  // Works like buildLetterPattern, except digits become digitKeys classes: "2x" gives
  // [2ABC][`]?\Qx\E[`]?.
  private static String buildDigitPattern(String query)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < query.length(); i++)
    {
      char c = query.charAt(i);
      // The range check keeps the digitKeys index within 0 to 9.
      if ((c <= '9') && (c >= '0')) {
        buffer.append(digitKeys[(query.charAt(i) - '0')]);
      } else {
        buffer.append(Pattern.quote("" + c));
      }
      buffer.append("[`]?");
    }
    return buffer.toString();
  }
  
  public final List searchCached(String query)
  {
    List list = new ArrayList();
    if (searchCache == null) {
      searchCache = new HashMap();
    }
    // With no last query, leftover cache and results are dropped, so the first search starts from
    // scratch.
    if ((lastQuery == null) && (!searchCache.isEmpty()))
    {
      searchCache.clear();
      lastResults.clear();
    }
    if (searchCache.containsKey(query))
    {
      list = (List)searchCache.get(query);
    }
    else
    {
      // a query extending the previous one only searches the previous results
      if ((lastQuery != null) && (query.indexOf(lastQuery) == 0))
      {
        // An empty previous result cannot grow by extending the query, so the previous cached list
        // is returned. Searching with an empty lastResults would start a full scan instead.
        if (lastResults.isEmpty()) {
          return (List)searchCache.get(lastQuery);
        }
        list = lastResults;
      }
      else
      {
        // A query that does not extend the last one discards every cached result, so the search
        // that follows is a full scan.
        searchCache.clear();
        lastResults.clear();
      }
      // Only the last space-separated word is searched. After "a", the query "a b" searches "b"
      // within the records that matched "a", with highlighting off because there is more than one
      // word.
      String[] words = query.split(" ");
      // A query of only spaces splits into no words and is searched as the empty word.
      if (words.length == 0) {
        words = new String[] { "" };
      }
      boolean highlight = true;
      if (words.length > 1) {
        highlight = false;
      }
      list = searchPhoneList(words[(words.length - 1)], list, highlight);
      // The cache key is the whole query, earlier words included.
      searchCache.put(query, list);
      lastQuery = query;
    }
    return list;
  }
}
