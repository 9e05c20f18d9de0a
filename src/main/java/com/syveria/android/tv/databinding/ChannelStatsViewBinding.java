/*
 * Collects the views of the channel_stats_view layout into one object, with a typed public field
 * for each child view, so callers can reach each button, label and panel without looking it up
 * themselves. Callers either inflate the layout through one of the two inflate methods, which both
 * end in bind, or pass an already inflated tree straight to bind. bind looks up each child id in
 * turn under the given root and builds the binding only when every one is found. The first absent
 * id ends the lookup and is reported in a NullPointerException. The root itself must be a
 * ConstraintLayout, and it is kept both as the value of getRoot and as the rootLayout field.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.tv.R;

/**
 * Unused warnings are suppressed because the class exposes one field per view id whether or not
 * any caller reads it.
 */
@SuppressWarnings("unused")
public final class ChannelStatsViewBinding implements ViewBinding
{
	/** The root view */
	private final ConstraintLayout rootView;

	/**
	 * Each public field holds the child view whose R.id has the same name. Instances are built
	 * only in bind, after every lookup has succeeded, so none of these fields is ever null, and
	 * being final, none can be reassigned.
	 */
	public final LinearLayout bottomPanel;
	public final MaterialButton btnAudioTrack;
	public final MaterialButton btnChannelGuide;
	public final MaterialButton btnChannelNext;
	public final MaterialButton btnChannelPrevious;
	public final MaterialButton btnChannelRecording;
	public final MaterialButton btnFavorite;
	public final MaterialButton btnReport;
	public final MaterialButton btnSearch;
	public final MaterialButton btnTimeshiftFastForward;
	public final MaterialButton btnTimeshiftPlayPause;
	public final MaterialButton btnTimeshiftRewind;
	public final MaterialButton btnTroubleshoot;
	public final LinearLayoutCompat channelCurrentProgram;
	public final LinearLayoutCompat channelInfoBar;
	public final TextView channelName;
	public final TextView channelNo;
	/**
	 * The plain and the 2-suffixed program labels are separate views with their own ids, each
	 * found and stored on its own.
	 */
	public final TextView channelProgramFrom;
	public final TextView channelProgramFrom2;
	public final TextView channelProgramName;
	public final TextView channelProgramName2;
	public final ProgressBar channelProgramProgress;
	public final TextView channelProgramTo;
	public final TextView channelProgramTo2;
	public final LinearLayoutCompat channelProgramme;
	public final LinearLayoutCompat channelStatBottomBar;
	/**
	 * Declared as a plain View, so any kind of view may sit under this id.
	 */
	public final View channelStatDivider;
	public final ShapeableImageView ivChannelImageView;
	public final LinearLayoutCompat nextChannelProgramme;
	/**
	 * Refers to the same object as rootView, because bind passes its cast root for both, so
	 * changes made through either are also seen through getRoot.
	 */
	public final ConstraintLayout rootLayout;
	public final TextView textBehindLiveOffset;
	public final TextView textFormat;
	public final TextView textPrice;
	public final TextView textPriceSeparator;
	public final TextView textTime;
	public final LinearLayout timeshiftTransport;

	/**
	 * Constructor
	 * @param rootView The root view
	 * @param bottomPanel UI element of type {@code LinearLayout}
	 * @param btnAudioTrack UI element of type {@code MaterialButton}
	 * @param btnChannelGuide UI element of type {@code MaterialButton}
	 * @param btnChannelNext UI element of type {@code MaterialButton}
	 * @param btnChannelPrevious UI element of type {@code MaterialButton}
	 * @param btnChannelRecording UI element of type {@code MaterialButton}
	 * @param btnFavorite UI element of type {@code MaterialButton}
	 * @param btnReport UI element of type {@code MaterialButton}
	 * @param btnSearch UI element of type {@code MaterialButton}
	 * @param btnTimeshiftFastForward UI element of type {@code MaterialButton}
	 * @param btnTimeshiftPlayPause UI element of type {@code MaterialButton}
	 * @param btnTimeshiftRewind UI element of type {@code MaterialButton}
	 * @param btnTroubleshoot UI element of type {@code MaterialButton}
	 * @param channelCurrentProgram UI element of type {@code LinearLayoutCompat}
	 * @param channelInfoBar UI element of type {@code LinearLayoutCompat}
	 * @param channelName UI element of type {@code TextView}
	 * @param channelNo UI element of type {@code TextView}
	 * @param channelProgramFrom UI element of type {@code TextView}
	 * @param channelProgramFrom2 UI element of type {@code TextView}
	 * @param channelProgramName UI element of type {@code TextView}
	 * @param channelProgramName2 UI element of type {@code TextView}
	 * @param channelProgramProgress UI element of type {@code ProgressBar}
	 * @param channelProgramTo UI element of type {@code TextView}
	 * @param channelProgramTo2 UI element of type {@code TextView}
	 * @param channelProgramme UI element of type {@code LinearLayoutCompat}
	 * @param channelStatBottomBar UI element of type {@code LinearLayoutCompat}
	 * @param channelStatDivider UI element of type {@code View}
	 * @param ivChannelImageView UI element of type {@code ShapeableImageView}
	 * @param nextChannelProgramme UI element of type {@code LinearLayoutCompat}
	 * @param rootLayout UI element of type {@code ConstraintLayout}
	 * @param textBehindLiveOffset UI element of type {@code TextView}
	 * @param textFormat UI element of type {@code TextView}
	 * @param textPrice UI element of type {@code TextView}
	 * @param textPriceSeparator UI element of type {@code TextView}
	 * @param textTime UI element of type {@code TextView}
	 * @param timeshiftTransport UI element of type {@code LinearLayout}
	 */
	private ChannelStatsViewBinding
	(
		final ConstraintLayout rootView,
		final LinearLayout bottomPanel,
		final MaterialButton btnAudioTrack,
		final MaterialButton btnChannelGuide,
		final MaterialButton btnChannelNext,
		final MaterialButton btnChannelPrevious,
		final MaterialButton btnChannelRecording,
		final MaterialButton btnFavorite,
		final MaterialButton btnReport,
		final MaterialButton btnSearch,
		final MaterialButton btnTimeshiftFastForward,
		final MaterialButton btnTimeshiftPlayPause,
		final MaterialButton btnTimeshiftRewind,
		final MaterialButton btnTroubleshoot,
		final LinearLayoutCompat channelCurrentProgram,
		final LinearLayoutCompat channelInfoBar,
		final TextView channelName,
		final TextView channelNo,
		final TextView channelProgramFrom,
		final TextView channelProgramFrom2,
		final TextView channelProgramName,
		final TextView channelProgramName2,
		final ProgressBar channelProgramProgress,
		final TextView channelProgramTo,
		final TextView channelProgramTo2,
		final LinearLayoutCompat channelProgramme,
		final LinearLayoutCompat channelStatBottomBar,
		final View channelStatDivider,
		final ShapeableImageView ivChannelImageView,
		final LinearLayoutCompat nextChannelProgramme,
		final ConstraintLayout rootLayout,
		final TextView textBehindLiveOffset,
		final TextView textFormat,
		final TextView textPrice,
		final TextView textPriceSeparator,
		final TextView textTime,
		final LinearLayout timeshiftTransport
	)
	{
		// Stores references only; no view is looked up or checked here, so every argument is taken
		// as given. The constructor is private and its only caller is bind, which passes the root
		// twice, as rootView and as rootLayout.
		this.rootView = rootView;
		this.bottomPanel = bottomPanel;
		this.btnAudioTrack = btnAudioTrack;
		this.btnChannelGuide = btnChannelGuide;
		this.btnChannelNext = btnChannelNext;
		this.btnChannelPrevious = btnChannelPrevious;
		this.btnChannelRecording = btnChannelRecording;
		this.btnFavorite = btnFavorite;
		this.btnReport = btnReport;
		this.btnSearch = btnSearch;
		this.btnTimeshiftFastForward = btnTimeshiftFastForward;
		this.btnTimeshiftPlayPause = btnTimeshiftPlayPause;
		this.btnTimeshiftRewind = btnTimeshiftRewind;
		this.btnTroubleshoot = btnTroubleshoot;
		this.channelCurrentProgram = channelCurrentProgram;
		this.channelInfoBar = channelInfoBar;
		this.channelName = channelName;
		this.channelNo = channelNo;
		this.channelProgramFrom = channelProgramFrom;
		this.channelProgramFrom2 = channelProgramFrom2;
		this.channelProgramName = channelProgramName;
		this.channelProgramName2 = channelProgramName2;
		this.channelProgramProgress = channelProgramProgress;
		this.channelProgramTo = channelProgramTo;
		this.channelProgramTo2 = channelProgramTo2;
		this.channelProgramme = channelProgramme;
		this.channelStatBottomBar = channelStatBottomBar;
		this.channelStatDivider = channelStatDivider;
		this.ivChannelImageView = ivChannelImageView;
		this.nextChannelProgramme = nextChannelProgramme;
		this.rootLayout = rootLayout;
		this.textBehindLiveOffset = textBehindLiveOffset;
		this.textFormat = textFormat;
		this.textPrice = textPrice;
		this.textPriceSeparator = textPriceSeparator;
		this.textTime = textTime;
		this.timeshiftTransport = timeshiftTransport;
	}

	@NonNull
	@Override
	public ConstraintLayout getRoot()
	{
		// Returns the root passed to bind, the same instance as rootLayout; for a tree built by
		// inflate this is the inflated top-level view, whether or not it was attached to a parent.
		return rootView;
	}

	@NonNull
	public static ChannelStatsViewBinding inflate(@NonNull final LayoutInflater layoutInflater)
	{
		// Inflates with no parent and no attaching, so the layout_* attributes on the layout's
		// root element have no parent to build layout params from, and the caller must add the
		// returned root to a container itself.
		return inflate(layoutInflater, null, false);
	}

	@NonNull
	public static ChannelStatsViewBinding inflate
	(
		@NonNull final LayoutInflater layoutInflater,
		@Nullable final ViewGroup viewGroup,
		final boolean attachToParent
	)
	{
		// The inflater is always told not to attach. The parent, when given, only supplies layout
		// params for the root, and attaching is done by hand on the next line so that the inflated
		// root is what gets bound, not the parent that LayoutInflater would return when attaching.
		@NonNull View view = layoutInflater.inflate(R.layout.channel_stats_view, viewGroup, false);
		// When attachToParent is true, viewGroup must be non-null, as addView is called on it
		// directly; with false, viewGroup may be null and the view stays unattached.
		if (attachToParent) viewGroup.addView(view);
		// bind runs on the inflated tree after any attaching, so a layout that lacks a required id
		// throws only after its root has already been added to viewGroup.
		return bind(view);
	}

	@NonNull
	public static ChannelStatsViewBinding bind(@NonNull final View view)
	{
		// Holds the id of the lookup currently being tried. It is declared before the nesting so
		// that, when a lookup returns null and control falls out of every block, it still names
		// the missing view for the exception at the end.
		@IdRes int id;

		id = R.id.bottomPanel;
		// Lookups run in a fixed order, alphabetical by field name, each nested inside the success
		// of the one before it, so a null at any step skips all later lookups.
		// ViewBindings.findChildViewById searches beneath the given view and returns null when no
		// view has the id.
		@Nullable LinearLayout bottomPanel = ViewBindings.findChildViewById(view, id);
		if (bottomPanel != null)
		{
			id = R.id.btnAudioTrack;
			// The found view is typed by the declared variable, so a view of another class under
			// this id fails on the assignment with a ClassCastException instead of yielding null;
			// the same holds for every typed lookup below.
			@Nullable MaterialButton btnAudioTrack = ViewBindings.findChildViewById(view, id);
			if (btnAudioTrack != null)
			{
				id = R.id.btnChannelGuide;
				@Nullable MaterialButton btnChannelGuide = ViewBindings.findChildViewById(view, id);
				if (btnChannelGuide != null)
				{
					id = R.id.btnChannelNext;
					@Nullable MaterialButton btnChannelNext = ViewBindings.findChildViewById(view, id);
					if (btnChannelNext != null)
					{
						id = R.id.btnChannelPrevious;
						@Nullable MaterialButton btnChannelPrevious = ViewBindings.findChildViewById(view, id);
						if (btnChannelPrevious != null)
						{
							id = R.id.btnChannelRecording;
							@Nullable MaterialButton btnChannelRecording = ViewBindings.findChildViewById(view, id);
							if (btnChannelRecording != null)
							{
								id = R.id.btnFavorite;
								@Nullable MaterialButton btnFavorite = ViewBindings.findChildViewById(view, id);
								if (btnFavorite != null)
								{
									id = R.id.btnReport;
									@Nullable MaterialButton btnReport = ViewBindings.findChildViewById(view, id);
									if (btnReport != null)
									{
										id = R.id.btnSearch;
										@Nullable MaterialButton btnSearch = ViewBindings.findChildViewById(view, id);
										if (btnSearch != null)
										{
											id = R.id.btnTimeshiftFastForward;
											@Nullable MaterialButton btnTimeshiftFastForward = ViewBindings.findChildViewById(view, id);
											if (btnTimeshiftFastForward != null)
											{
												id = R.id.btnTimeshiftPlayPause;
												@Nullable MaterialButton btnTimeshiftPlayPause = ViewBindings.findChildViewById(view, id);
												if (btnTimeshiftPlayPause != null)
												{
													id = R.id.btnTimeshiftRewind;
													@Nullable MaterialButton btnTimeshiftRewind = ViewBindings.findChildViewById(view, id);
													if (btnTimeshiftRewind != null)
													{
														id = R.id.btnTroubleshoot;
														@Nullable MaterialButton btnTroubleshoot = ViewBindings.findChildViewById(view, id);
														if (btnTroubleshoot != null)
														{
															// The button lookups end here and the container
															// lookups begin. As at every step, if
															// channelCurrentProgram is absent, id keeps
															// R.id.channelCurrentProgram and the method throws
															// with that name.
															id = R.id.channelCurrentProgram;
															@Nullable LinearLayoutCompat channelCurrentProgram = ViewBindings.findChildViewById(view, id);
															if (channelCurrentProgram != null)
															{
																id = R.id.channelInfoBar;
																@Nullable LinearLayoutCompat channelInfoBar = ViewBindings.findChildViewById(view, id);
																if (channelInfoBar != null)
																{
																	id = R.id.channelName;
																	@Nullable TextView channelName = ViewBindings.findChildViewById(view, id);
																	if (channelName != null)
																	{
																		id = R.id.channelNo;
																		@Nullable TextView channelNo = ViewBindings.findChildViewById(view, id);
																		if (channelNo != null)
																		{
																			id = R.id.channelProgramFrom;
																			@Nullable TextView channelProgramFrom = ViewBindings.findChildViewById(view, id);
																			if (channelProgramFrom != null)
																			{
																				id = R.id.channelProgramFrom2;
																				@Nullable TextView channelProgramFrom2 = ViewBindings.findChildViewById(view, id);
																				if (channelProgramFrom2 != null)
																				{
																					id = R.id.channelProgramName;
																					@Nullable TextView channelProgramName = ViewBindings.findChildViewById(view, id);
																					if (channelProgramName != null)
																					{
																						id = R.id.channelProgramName2;
																						@Nullable TextView channelProgramName2 = ViewBindings.findChildViewById(view, id);
																						if (channelProgramName2 != null)
																						{
																							id = R.id.channelProgramProgress;
																							// A ProgressBar is expected under this id, so
																							// another view class here fails on the assignment
																							// rather than skipping to the exception.
																							@Nullable ProgressBar channelProgramProgress = ViewBindings.findChildViewById(view, id);
																							if (channelProgramProgress != null)
																							{
																								id = R.id.channelProgramTo;
																								@Nullable TextView channelProgramTo = ViewBindings.findChildViewById(view, id);
																								if (channelProgramTo != null)
																								{
																									id = R.id.channelProgramTo2;
																									@Nullable TextView channelProgramTo2 = ViewBindings.findChildViewById(view, id);
																									if (channelProgramTo2 != null)
																									{
																										id = R.id.channelProgramme;
																										@Nullable LinearLayoutCompat channelProgramme = ViewBindings.findChildViewById(view, id);
																										if (channelProgramme != null)
																										{
																											id = R.id.channelStatBottomBar;
																											@Nullable LinearLayoutCompat channelStatBottomBar = ViewBindings.findChildViewById(view, id);
																											if (channelStatBottomBar != null)
																											{
																												id = R.id.channelStatDivider;
																												// Typed as View, so unlike the other lookups any
																												// kind of view under this id is accepted, and only
																												// its absence stops the bind.
																												@Nullable View channelStatDivider = ViewBindings.findChildViewById(view, id);
																												if (channelStatDivider != null)
																												{
																													id = R.id.ivChannelImageView;
																													@Nullable ShapeableImageView ivChannelImageView = ViewBindings.findChildViewById(view, id);
																													if (ivChannelImageView != null)
																													{
																														id = R.id.nextChannelProgramme;
																														@Nullable LinearLayoutCompat nextChannelProgramme = ViewBindings.findChildViewById(view, id);
																														if (nextChannelProgramme != null)
																														{
																															// The root is not looked up but cast, so bind
																															// requires a ConstraintLayout root; any other root
																															// class throws ClassCastException here, after the
																															// earlier lookups have already succeeded. This step
																															// leaves id unchanged.
																															@NonNull ConstraintLayout rootLayout = (ConstraintLayout) view;
																															id = R.id.textBehindLiveOffset;
																															@Nullable TextView textBehindLiveOffset = ViewBindings.findChildViewById(view, id);
																															if (textBehindLiveOffset != null)
																															{
																																id = R.id.textFormat;
																																@Nullable TextView textFormat = ViewBindings.findChildViewById(view, id);
																																if (textFormat != null)
																																{
																																	id = R.id.textPrice;
																																	@Nullable TextView textPrice = ViewBindings.findChildViewById(view, id);
																																	if (textPrice != null)
																																	{
																																		id = R.id.textPriceSeparator;
																																		@Nullable TextView textPriceSeparator = ViewBindings.findChildViewById(view, id);
																																		if (textPriceSeparator != null)
																																		{
																																			id = R.id.textTime;
																																			@Nullable TextView textTime = ViewBindings.findChildViewById(view, id);
																																			if (textTime != null)
																																			{
																																				// Last of the 35 lookups; timeshiftTransport is the
																																				// final name alphabetically, so reaching the return
																																				// below means every child id was found.
																																				id = R.id.timeshiftTransport;
																																				@Nullable LinearLayout timeshiftTransport = ViewBindings.findChildViewById(view, id);
																																				if (timeshiftTransport != null)
																																				{
																																					// The cast root fills both the rootView and the
																																					// rootLayout parameters, so the binding holds one
																																					// root under two names.
																																					return new ChannelStatsViewBinding
																																					(
																																						rootLayout,
																																						bottomPanel,
																																						btnAudioTrack,
																																						btnChannelGuide,
																																						btnChannelNext,
																																						btnChannelPrevious,
																																						btnChannelRecording,
																																						btnFavorite,
																																						btnReport,
																																						btnSearch,
																																						btnTimeshiftFastForward,
																																						btnTimeshiftPlayPause,
																																						btnTimeshiftRewind,
																																						btnTroubleshoot,
																																						channelCurrentProgram,
																																						channelInfoBar,
																																						channelName,
																																						channelNo,
																																						channelProgramFrom,
																																						channelProgramFrom2,
																																						channelProgramName,
																																						channelProgramName2,
																																						channelProgramProgress,
																																						channelProgramTo,
																																						channelProgramTo2,
																																						channelProgramme,
																																						channelStatBottomBar,
																																						channelStatDivider,
																																						ivChannelImageView,
																																						nextChannelProgramme,
																																						rootLayout,
																																						textBehindLiveOffset,
																																						textFormat,
																																						textPrice,
																																						textPriceSeparator,
																																						textTime,
																																						timeshiftTransport
																																					);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Reached only when some lookup returned null, since a full success returns above. id
		// still holds that lookup's value. For example, if btnReport is absent, the seven lookups
		// before it succeed, id is R.id.btnReport when its check fails, and getResourceName turns
		// it into a name of the form package:id/btnReport.
		@NonNull String resourceName = view.getResources().getResourceName(id);
		// Reports the missing view as a NullPointerException whose message is the fixed prefix
		// followed by that resource name; no binding object is created.
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
