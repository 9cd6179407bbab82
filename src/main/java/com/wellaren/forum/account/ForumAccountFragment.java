/*
 * Builds a forum account screen for one module, which is picked by the "ARG_MODULE_ID" argument
 * and whose account comes from the shared forum session. Once the activity exists, both cards are
 * hidden and a background task loads forum info, signing in with stored credentials if the account
 * has no user yet. When it finishes, the task builds an account card and a forum card of action
 * rows, then fades out the progress bar. Tapping a row starts another forum activity according to
 * the row's action string. Sign-out clears the stored user and credentials after a confirmation.
 * The refresh menu item and request code 111 rerun the card load.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.al.quran.english.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * The SearchView in the options menu calls back into this fragment through the two listener
 * interfaces it implements.
 */
public final class ForumAccountFragment extends BaseFragment implements
		SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * The application object cast to ApplicationContext holds config, forum session and
	 * credentials; it is set in onCreate, and every later callback reads it.
	 */
	protected ApplicationContext appContext;
	/**
	 * Stays null until onCreateOptionsMenu finds the menu item; onQueryTextSubmit collapses it
	 * after a search is sent.
	 */
	protected MenuItem searchItem = null;
	private SearchView searchView;

	/**
	 * Looked up from the session in onActivityCreated; menu setup, card builders and click
	 * handlers all read its state, and sign-out clears its user.
	 */
	private ForumAccount account;
	/**
	 * Read from the fragment arguments and passed as "ARG_MODULE_ID" to every activity this
	 * fragment starts.
	 */
	protected long moduleId;

	/**
	 * Both card views are found in the activity's hierarchy and stay hidden until the first load
	 * completes.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;

	/**
	 * The latest card load; refresh reads its status so that a load still running is not doubled.
	 */
	private LoadCardsTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
		// called.
		this.setHasOptionsMenu(true);

		// The cast assumes the app's Application class is ApplicationContext; any other class
		// throws ClassCastException here.
		this.appContext = (ApplicationContext) this.getActivity()
				.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The match is exact and case-sensitive, so any value other than "DARK" (for example
		// "dark") gets the light layout.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
			return inflater.inflate(R.layout.forum_account_dark, null);
		else
			return inflater.inflate(R.layout.forum_account_light, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If the argument is missing, Bundle.getLong returns 0, and that id is used for the
		// lookup.
		moduleId = this.getArguments().getLong("ARG_MODULE_ID");
		// Later code calls methods on account without a null check, so the session is expected to
		// hold an account for this module id.
		account = appContext.forumSession.getForumAccount(moduleId);

		// account card
		accountCard = (CardViewNative) getActivity().findViewById(
				R.id.card_account);
		// Hidden until LoadCardsTask.onPostExecute has given the card its content and made it
		// visible.
		accountCard.setVisibility(View.GONE);

		// forum card
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// Starting here rather than in onCreateView means the card views can already be found
		// through getActivity().findViewById.
		loadTask = new LoadCardsTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Inflate the menu items for use in the action bar
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		// Any failure in menu setup, such as a malformed colour string, is logged instead of
		// crashing, and the menu keeps its default icons.
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);
			// Search shows only in MainActivity and only when the account can search or is logged
			// in. For example, logged out with canSearch false hides it, while logged out with
			// canSearch true shows it.
			if ((!account.canSearch() && !account.isLoggedIn())|| !(getActivity() instanceof MainActivity)) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);
				// The cast assumes the menu XML declares a support SearchView as this item's
				// action view.
				searchView = (SearchView) searchItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));

					// Get the SearchView and set the searchable configuration
					SearchManager searchManager = (SearchManager) appContext
							.getSystemService(Context.SEARCH_SERVICE);
					// getSearchableInfo returns the searchable config that the manifest declares
					// for the host activity's component.
					if (searchManager != null) {
						SearchableInfo info = searchManager
								.getSearchableInfo(this.getActivity()
										.getComponentName());
						searchView.setSearchableInfo(info);
					}

					// These route query submission to onQueryTextSubmit and the close button to
					// onClose.
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// ColorUtils.getTextColor picks a text colour that contrasts with the action bar
				// background, and the icons follow it. A white result gives white icons; anything
				// else gives black ones.
				if (ColorUtils.getTextColor(Color
						.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_refresh: {
			// Refresh starts a new load only when there is no task or the last one has finished. A
			// tap during a running load does nothing and falls through.
			if (loadTask == null
					|| loadTask.status == AsyncTaskBase.TaskStatus.FINISHED) {
				loadTask = new LoadCardsTask();
				loadTask.execute();
			}
			break;
		}
		}

		// Every item, refresh included, returns whatever BaseFragment returns for it.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 reloads the cards whatever the resultCode is.
		if (requestCode == 111) {
			loadTask = new LoadCardsTask();
			loadTask.execute();
		}
	}
	
	@Override
	public boolean onQueryTextChange(String query) {
		// Returning false leaves each keystroke to SearchView's default handling, so nothing is
		// filtered as the user types.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// The query is sent to the search activity together with the module id, so the search runs
		// against this module's forum.
		Intent searchIntent = new Intent(appContext,
				ForumSearchActivity.class);
		searchIntent.putExtra("ARG_MODULE_ID", moduleId);
		searchIntent.putExtra("ARG_SEARCH_QUERY", query);
		getActivity().startActivity(searchIntent);

		// Collapsing returns the action bar to its search icon. Returning true tells SearchView
		// the query was handled, so it does not launch its own search intent.
		searchItem.collapseActionView();

		return true;
	}

	/**
	 * Run after sign-out: it refetches the account, then clears the session cookie and token.
	 */
	private final class LoadAccountTask extends AsyncTaskBase {
		private boolean loggedIn;

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (isAdded()) {

				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			// fetchAccount runs while the cookie and token are still set, because they are only
			// cleared after it returns.
			loggedIn = appContext.forumSession.fetchAccount(moduleId);

			// reset cookie and token
			appContext.forumSession.cookie = null;
			// Clearing both after the fetch means the session holds no cookie or token from the
			// signed-out user.
			appContext.forumSession.token = null;

			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
		}
	}

	private final class LoadCardsTask extends AsyncTaskBase {
		@Override
		protected void onPostExecute(Object result) {
			// The task can finish after the fragment is detached, and then getString or
			// getActivity would fail, so nothing is built.
			if (isAdded()) {
				// Fresh lists are built on every load so that initChildren checks the account's
				// current state again.
				AccountCardList accountCardList = new AccountCardList(appContext);
				accountCardList.init();
				// On the first load the card is set. On later loads the new list is passed to
				// accountCard.replaceCard on the existing view instead.
				if (accountCard.getCard() == null) {
					accountCard.setCard(accountCardList);
				} else {
					accountCard.replaceCard(accountCardList);
				}
				// Made visible only once its content has been set.
				accountCard.setVisibility(View.VISIBLE);

				ForumCardList forumCardList = new ForumCardList(appContext);
				forumCardList.init();
				if (forumCard.getCard() == null) {
					forumCard.setCard(forumCardList);
				} else {
					forumCard.replaceCard(forumCardList);
				}
				forumCard.setVisibility(View.VISIBLE);
				// The search item's visibility depends on the account just loaded.
				getActivity().invalidateOptionsMenu();

				try {
					// getView is null once the fragment's view has been destroyed, and then the
					// fade is skipped.
					if (getView() != null) {
						ProgressBar progress = (ProgressBar) getView()
								.findViewById(R.id.progress);
						Animation fadeOut = AnimationUtils.loadAnimation(
								getActivity(), R.anim.fade_out_fast);
						// A view animation does not change the visibility property, so without
						// this listener the bar would show again when the fade ends.
						fadeOut.setAnimationListener(new ProgressHideListener(
								progress));
						progress.startAnimation(fadeOut);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected Object doInBackground() {
			// onPostExecute never reads this Boolean, so the cards are built even after a failed
			// load, showing whatever account state exists.
			return loadCards();
		}

		@Override
		protected void onPreExecute() {
		}

		private Boolean loadCards() {
			try {
				// Forum info is fetched only when missing, so later refreshes reuse what was
				// loaded first.
				if (account.forumInfo == null) {
					appContext.forumSession.loadForumInfo(moduleId);
				}

				// Signing in and loading the account happen only while account.user is null. After
				// sign-out clears it, the next load takes this path again.
				if (account.user == null) {
					if (!appContext.forumSession.isSignedIn()) {
						String username = appContext.credentials
								.getUsername(account);
						String password = appContext.credentials
								.getPassword(account);
						appContext.forumSession.signIn(username, password);
					}
					appContext.forumSession.loadAccount(moduleId);
				}

				// True when every step succeeds; any exception is logged and gives false.
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			return false;
		}

		@Override
		protected void onCancelled() {
			// A cancelled load shows the progress bar again.
			ProgressBar progress;
			try {
				// A null getView throws here; the catch logs it.
				progress = (ProgressBar) getView()
						.findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	/**
	 * The account card: its header shows the signed-in user, and its rows depend on the login
	 * state and the account's permissions.
	 */
	public final class AccountCardList extends CardWithList {
		private List<ListObject> items;

		public AccountCardList(Context appContext) {
			super(appContext);
		}

		@Override
		protected CardHeader initCardHeader() {
			// The name and avatar are used only when the user is logged in with a non-empty name.
			// Otherwise the title is the generic account string and iconUrl stays null, so the
			// default avatar is shown.
			AccountHeaderCard cardHeader = new AccountHeaderCard(mContext);

			if (account.isLoggedIn()
					&& !TextUtils.isEmpty(account.user.name)) {
				cardHeader.mTitle = account.user.name;
				cardHeader.iconUrl = account.user.avatarUrl;
			} else {
				cardHeader.mTitle = getString(R.string.account);
			}

			return cardHeader;

		}

		@Override
		protected void initCard() {
			// The card's own progress bar is switched off; the fragment's ProgressBar shows
			// loading instead.
			setUseProgressBar(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			items = new ArrayList<ListObject>();

			// The order of these checks is the order of the rows. For example, logged out with
			// signUpEnabled "1" gives SIGNIN and SIGNUP. Logged in with message and conversation
			// rights gives MESSAGE, CONVERSATION, PROFILE and SIGNOUT.
			if (!account.isLoggedIn()) {
				AccountRowCard card = new AccountRowCard(this);
				card.label = getString(R.string.sign_in);
				card.action = "SIGNIN";
				card.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(card);
			}

			// signUpEnabled is compared to the string "1", so a missing forumInfo, a null value or
			// any other string hides the sign-up row.
			if (!account.isLoggedIn() && account.forumInfo != null
					&& account.forumInfo.signUpEnabled != null
					&& account.forumInfo.signUpEnabled.equals("1")) {
				AccountRowCard card = new AccountRowCard(this);
				card.label = getString(R.string.sign_up);
				card.action = "SIGNUP";
				card.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(card);
			}

			if (account.isLoggedIn() && account.canMessage()) {
				AccountRowCard card = new AccountRowCard(this);
				card.label = getString(R.string.messages);
				card.action = "MESSAGE";
				card.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(card);
			}

			if (account.isLoggedIn() && account.canConversation()) {
				AccountRowCard card = new AccountRowCard(this);
				card.label = getString(R.string.conversations);
				card.action = "CONVERSATION";
				card.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(card);
			}

			if (account.isLoggedIn()) {
				AccountRowCard card = new AccountRowCard(this);
				card.label = getString(R.string.profile);
				card.action = "PROFILE";
				card.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(card);
			}

			if (account.isLoggedIn()) {
				AccountRowCard card = new AccountRowCard(this);
				card.label = getString(R.string.sign_out);
				card.action = "SIGNOUT";
				card.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(card);
			}

			return items;
		}

		@Override
		public View setupChildView(ListObject cardObject, View convertView) {
			// convertView comes from the layout that getChildLayoutId returns. No row sets value,
			// so setText(null) leaves that field empty.
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			AccountRowCard card = (AccountRowCard) cardObject;
			label.setText(card.label);
			value.setText(card.value);
			icon.setImageResource(card.iconRes);
			// Every icon gets the same blue tint at alpha 200 of 255, matching the forum card's
			// rows.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		@Override
		public int getChildLayoutId() {
			// This follows the same theme rule as onCreateView, so rows match the screen's layout.
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
				return R.layout.forum_account_cardwithlist_item_dark;
			else
				return R.layout.forum_account_cardwithlist_item_light;
		}

		// We can dynamically populate our header if we want
		public final class AccountHeaderCard extends CardHeader {
			/**
			 * Null unless initCardHeader copied the logged-in user's avatar URL into it.
			 */
			public String iconUrl;

			public AccountHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {
					SimpleDraweeView icon = (SimpleDraweeView) view
							.findViewById(R.id.card_header_ico);
					if (icon != null) {

						try {
							// An empty URL falls back to the bundled default avatar for the
							// current theme. Passing the old controller lets Fresco reuse it when
							// the header is rebound.
							if (TextUtils.isEmpty(iconUrl)) {
								// default avatar for the current theme
								if (appContext.configManager.config.PrimaryBgColor
										.equals("DARK")) {
									icon.setController(Fresco
											.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(
													R.drawable.default_avatar_dark)
													.build())
											.setTapToRetryEnabled(false).setOldController(icon.getController())
											.build());
								} else {
									icon.setController(Fresco
											.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(
													R.drawable.default_avatar_light)
													.build())
											.setTapToRetryEnabled(false).setOldController(icon.getController())
											.build());
								}
							} else {
								// Uri.parse does not validate the string, so a bad URL only fails
								// when Fresco tries to load it.
								Uri imageUri = Uri.parse(iconUrl);
								icon.setController(Fresco
										.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(imageUri)
												.build()).setTapToRetryEnabled(false)
										.setOldController(icon.getController()).build());
							}
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}

					TextView title = (TextView) view
							.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(mTitle);

						// The title colour follows the same "DARK" config test as the layouts.
						if (appContext.configManager.config.PrimaryBgColor
								.equals("DARK")) {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_light_title));
						}
					}
				}
			}

		}

		/**
		 * setupChildView reads a row's label, value and iconRes; the click listener reads its
		 * action.
		 */
		public final class AccountRowCard extends DefaultListObject {
			public String label;
			public String value;
			public int iconRes;
			public String action;

			public AccountRowCard(Card cardWithList) {
				super(cardWithList);

				// Clicks dispatch on the action string, so each string must match one assigned in
				// initChildren(). An action with no branch does nothing.
				setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(ListObject cardObject) {
						// Clicks on PROFILE and SIGNOUT rows use the account's state at click
						// time, not at build time.
						AccountRowCard card = (AccountRowCard) cardObject;
						if (card.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext,
									ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (card.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext,
									ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (card.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext,
									ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (card.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (card.action.equals("PROFILE")) {
							// The login state is checked again because the list may predate a
							// sign-out; the profile activity gets the user's name and id.
							if (account.isLoggedIn()) {
								Intent intent = new Intent(appContext,
										ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME",
										account.user.name);
								intent.putExtra("ARG_USER_ID", account.user.id);
								getActivity().startActivity(intent);
							}
						} else if (card.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext,
									ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Because this starts from the host activity, the result is delivered
							// to the activity's onActivityResult with request code 3.
							getActivity().startActivityForResult(intent, 3);
						} else if (card.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext,
									ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Also started from the host activity; the result goes to the activity
							// with request code 7.
							getActivity().startActivityForResult(intent, 7);
						} else if (card.action.equals("SIGNOUT")) {
							// Sign-out needs a confirmation. The null negative listener means "no"
							// only dismisses the dialog.
							new AlertDialog.Builder(getActivity())
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(
											getString(R.string.sign_out_prompt))
									.setPositiveButton(
											getString(R.string.yes),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// logout
													account.user = null;
													appContext.credentials
															.setUsername(
																	account,
																	null);
													appContext.credentials
															.setPassword(
																	account,
																	null);
													// This cast assumes the host is MainActivity; any
													// other activity throws ClassCastException.
													new LoadAccountTask()
															.execute();
													((MainActivity) getActivity())
															.refreshDrawer();
												}
											})
									.setNegativeButton(getString(R.string.no),
											null).show();
						}
					}
				});
			}
		}

	}
	
	/**
	 * The forum card lists forum-wide actions whose rows depend on forum settings, not on the
	 * user's own permissions.
	 */
	public final class ForumCardList extends CardWithList {
		private List<ListObject> items;

		public ForumCardList(Context appContext) {
			super(appContext);
		}

		@Override
		protected CardHeader initCardHeader() {
			ForumHeaderCard cardHeader = new ForumHeaderCard(mContext);
			// The title is fixed and iconUrl is never set, so the header icon is hidden.
			cardHeader.mTitle = getString(R.string.forum);
			
			return cardHeader;

		}

		@Override
		protected void initCard() {
			setUseProgressBar(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			items = new ArrayList<ListObject>();

			// people
			if (account.forumInfo != null && !account.isRestricted()
					&& ((account.forumInfo.guestPeopleAllowed != null
							&& account.forumInfo.guestPeopleAllowed.equals("1"))
							|| account.isLoggedIn())) {
				ForumRowCard card = new ForumRowCard(this);
				card.label = getString(R.string.people);
				card.action = "PEOPLE";
				card.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(card);
			}

			// statistics
			ForumRowCard card = new ForumRowCard(this);
			card.label = getString(R.string.statistics);
			card.action = "STATISTICS";
			card.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(card);

			return items;
		}

		@Override
		public View setupChildView(ListObject cardObject, View convertView) {
			((TextView) convertView.findViewById(R.id.row_label))
					.setText(((ForumRowCard) cardObject).label);
			((TextView) convertView.findViewById(R.id.row_value))
					.setText(((ForumRowCard) cardObject).value);
			((ImageView) convertView.findViewById(R.id.icon))
					.setImageResource(((ForumRowCard) cardObject).iconRes);
			((ImageView) convertView.findViewById(R.id.icon)).setColorFilter(Color.argb(200, 60, 178, 239));
			// The row is bound like an account row, with the same fixed icon tint and an empty
			// value field.
			return convertView;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
				return R.layout.forum_account_cardwithlist_item_dark;
			else
				return R.layout.forum_account_cardwithlist_item_light;
		}

		// We can dynamically populate our header if we want
		public final class ForumHeaderCard extends CardHeader {
			public String iconUrl;

			public ForumHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {
					SimpleDraweeView icon = (SimpleDraweeView) view
							.findViewById(R.id.card_header_ico);
					if (icon != null) {
						// initCardHeader() above never sets iconUrl, so this header's icon is hidden.
						if (TextUtils.isEmpty(iconUrl)) {
							icon.setVisibility(View.GONE);
						} else {
							try {
								Uri imageUri = Uri.parse(iconUrl);
								icon.setController(Fresco
										.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(imageUri)
												.build()).setTapToRetryEnabled(false)
										.setOldController(icon.getController()).build());
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					TextView title = (TextView) view
							.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(mTitle);

						if (appContext.configManager.config.PrimaryBgColor
								.equals("DARK")) {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_light_title));
						}
					}
				}
			}

		}

		/**
		 * Holds one forum-card row; a tap starts the activity that matches its action string.
		 */
		public final class ForumRowCard extends DefaultListObject {
			public String action;
			public String label;
			public String value;
			public int iconRes;

			public ForumRowCard(Card cardWithList) {
				super(cardWithList);

				setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(ListObject cardObject) {
						ForumRowCard card = (ForumRowCard) cardObject;
						// Only STATISTICS and PEOPLE have branches, and both start their activity
						// with the module id.
						if (card.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext,
									ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (card.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}
					}
				});
			}
		}

	}


	/**
	 * Ends the fade started in onPostExecute by hiding the bar; the start and repeat callbacks do
	 * nothing.
	 */
	final class ProgressHideListener implements
			Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressHideListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE also frees the bar's layout space; onCancelled makes it VISIBLE again.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Returning false lets SearchView do its default close, clearing the text and collapsing to
	 * the icon.
	 */
	@Override
	public boolean onClose() {
		return false;
	}
}
