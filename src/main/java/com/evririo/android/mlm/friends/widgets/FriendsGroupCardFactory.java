/*
 * Builds a read-only card view for one friend group event, choosing the layout by the group's
 * metadata kind and marking which steps are done from a JSON attribute. The single static method
 * makes a Gson that reads only @Expose fields, inflates the layout for the kind, disables its
 * point buttons, parses the attribute into the matching data class and calls
 * setPointsWithoutAnimation on each button whose flag is true. A malformed attribute is logged and
 * leaves the card unscored, and a kind with no case gives null.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.buildingdepth.BuildingDepth;
import com.evririo.android.mlm.events.groups.enrollment.Autoship;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentGroupData;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentJson;
import com.evririo.android.mlm.events.groups.enrollment.FirstOrder;
import com.evririo.android.mlm.events.groups.enrollment.MlmSubscription;
import com.evririo.android.mlm.events.groups.followup.FollowUpData;
import com.evririo.android.mlm.events.groups.invitation.InvitationData;
import com.evririo.android.mlm.events.groups.leadership.TeamTrainingData;
import com.evririo.android.mlm.events.groups.nmo.NewMemberOrientationData;
import com.evririo.android.mlm.events.groups.presentation.GroupPresentationData;
import com.evririo.android.mlm.events.groups.presentation.Type;
import com.evririo.android.mlm.events.groups.promotingevents.PromotingEventsData;
import com.evririo.android.mlm.events.groups.singlepresentation.SinglePresentationData;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class FriendsGroupCardFactory {

    /**
     * Returns a new view on each call. It is inflated with no parent, so the caller must attach
     * it, and the layout root's own layout parameters are not applied. A null metadata throws
     * NullPointerException at the switch, and the default branch returns null, so callers must
     * check the result.
     */
    public static View getGroupViewByAttribute(GroupWrapper.GroupMetadata metadata, String attribute, Context context) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields marked @Expose in the data classes are read; others keep their Java
        // defaults, so a flag without the annotation stays false whatever the JSON holds.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        switch (metadata) {
            case INVITATION:
                view = inflater.inflate(R.layout.friends_group_card_invitation, null);
                PointsImageButton callReceiver = (PointsImageButton) view.findViewById(R.id.call);
                PointsImageButton successfulInvitation = (PointsImageButton) view.findViewById(R.id.arrange_next_exposure);
                // Both buttons are disabled before parsing, so the card only displays state. A
                // button gets its points only if its own flag is true, and the two flags are read
                // independently.
                callReceiver.setEnabled(false);
                successfulInvitation.setEnabled(false);
                try {
                    // Gson returns null for a null attribute, so the null check below handles
                    // missing data, while the catch handles malformed JSON.
                    InvitationData groupData = gson.fromJson(attribute, InvitationData.class);
                    if (groupData != null) {
                        if (groupData.isCallReceived()) {
                            callReceiver.setPointsWithoutAnimation();
                        }
                        if (groupData.isSuccessfulInvitation()) {
                            successfulInvitation.setPointsWithoutAnimation();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // The view built so far is still returned after this log, with every button
                    // left disabled and unscored.
                    Logger.w("Json syntact Exception while try parse InvitationData from server ", e);
                    e.printStackTrace();
                }
                break;
            case SINGLE_PRESENTATION:
                view = inflater.inflate(R.layout.friends_group_card_single_presentation, null);
                PointsImageButton questionnaireButton = (PointsImageButton) view.findViewById(R.id.self_analysis_button);
                questionnaireButton.setEnabled(false);
                try {
                    SinglePresentationData groupData = gson.fromJson(attribute, SinglePresentationData.class);
                    // Both a parsed object and a true questionnaire flag are needed to score the
                    // button; any other result leaves it disabled without points.
                    if (groupData != null && groupData.isQuestionnaire()) {
                        questionnaireButton.setPointsWithoutAnimation();
                    }
                } catch (JsonSyntaxException e) {
                    Logger.w("Json syntact Exception while try parse OneOnOneMeeting from server ", e);
                    e.printStackTrace();
                }
                break;
            case GROUP_PRESENTATION:
                view = inflater.inflate(R.layout.friends_group_card_group_presentation, null);
                TypefaceTextView presentationType = (TypefaceTextView) view.findViewById(R.id.presentation_type);
                PointsImageButton conductAndPresentation = (PointsImageButton) view.findViewById(R.id.conduct_and_presentation);
                final PointsImageButton questionnaireBtn = (PointsImageButton) view.findViewById(R.id.self_analysis_button);
                questionnaireBtn.setEnabled(false);
                conductAndPresentation.setEnabled(false);
                try {
                    GroupPresentationData groupData = gson.fromJson(attribute, GroupPresentationData.class);
                    if (groupData != null) {
                        // The questionnaire step depends on the presentation step: it is scored
                        // only when the presentation was conducted. When it was not, the
                        // questionnaire button and the arrow leading to it are set GONE, whatever
                        // the questionnaire flag says.
                        if(groupData.isConductPresentation()) {
                            conductAndPresentation.setPointsWithoutAnimation();
                            if(groupData.isQuestionnaire()) {
                                questionnaireBtn.setPointsWithoutAnimation();
                            }
                        } else {
                            questionnaireBtn.setVisibility(View.GONE);
                            view.findViewById(R.id.right_arrow).setVisibility(View.GONE);
                        }
                        // Any type other than HOME_MEETING, including null, shows the hotel
                        // meeting label. The label is only set when parsing gave data, so on null
                        // or a parse error the layout's own text stays.
                        if (groupData.getType() == Type.HOME_MEETING) {
                            presentationType.setText(Type.HOME_MEETING.getResourceName(context));
                        } else {
                            presentationType.setText(Type.HOTEL_MEETING.getResourceName(context));
                        }

                    }
                } catch (JsonSyntaxException e) {
                    Logger.w("Json syntact Exception while try parse GroupPresentationData from server ", e);
                    e.printStackTrace();
                }
                break;
            case FOLLOW_UP:
                view = inflater.inflate(R.layout.friends_group_card_follow_up, null);
                PointsImageButton followUpcallReceiver = (PointsImageButton) view.findViewById(R.id.call);
                PointsImageButton successfulExposure = (PointsImageButton) view.findViewById(R.id.arrange_next_exposure);
                // Follows the invitation pattern with the same two button ids, but the second
                // button is driven by the exposure flag instead of the invitation flag.
                successfulExposure.setEnabled(false);
                followUpcallReceiver.setEnabled(false);
                try {
                    FollowUpData groupData = gson.fromJson(attribute, FollowUpData.class);
                    if (groupData != null) {
                        if (groupData.isCallReceived()) {
                            followUpcallReceiver.setPointsWithoutAnimation();
                        }
                        if (groupData.isSuccessfulExposure()) {
                            successfulExposure.setPointsWithoutAnimation();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    Logger.w("Json syntact Exception while try parse FollowUpData from server ", e);
                    e.printStackTrace();
                }
                break;
            case ENROLLING:
                view = inflater.inflate(R.layout.friends_group_card_enrollment, null);
                PointsImageButton enrollPointButton = (PointsImageButton) view.findViewById(R.id.enroll);
                PointsImageButton firstOrderButton = (PointsImageButton) view.findViewById(R.id.first_order_selected);
                PointsImageButton aurtoshipButton = (PointsImageButton) view.findViewById(R.id.autoship_selected);
                PointsImageButton mlmSubscriptionButton = (PointsImageButton) view.findViewById(R.id.mlm_subscription_selected);
                // The enroll button is forced visible whatever the layout sets, and disabled; it
                // is scored only when parsing gave data and isEnrollmentDataValid passes.
                enrollPointButton.setVisibility(View.VISIBLE);
                enrollPointButton.setEnabled(false);
                try {
                    EnrollmentGroupData groupData = gson.fromJson(attribute, EnrollmentGroupData.class);
                    if (groupData != null && groupData.isEnrollmentDataValid()) {
                        enrollPointButton.setPointsWithoutAnimation();
                        // getEnrollment is only read after the validity check, so the nested
                        // enrollment is used only for data that passed it.
                        EnrollmentJson enrollment = groupData.getEnrollment();
                        // Without a filled sponsor and partner, setOriginalButton is called on the
                        // enroll button and the three option buttons keep their layout text and
                        // state.
                        if(enrollment.isSponsorAndPartnerFilled()) {
                            // Collects one action per chosen option to configure the enroll
                            // button. Each option button gets its label even when its value is
                            // NONE, but only non-NONE values add an action and score the button.
                            // For example, autoship chosen, first order NONE and a subscription
                            // chosen give a list holding the autoship action then the subscription
                            // action.
                            ArrayList<ActionPointsConfig> actions = new ArrayList<>();
                            aurtoshipButton.setText(enrollment.getAutoship().getResourceName(context));
                            if (enrollment.getAutoship() != Autoship.NONE) {
                                actions.add(ActionPointsConfig.ENROLLMENT_ENROLL_AUTOSHIP);
                                aurtoshipButton.setPointsWithoutAnimation();
                            }
                            firstOrderButton.setText(enrollment.getFirstOrder().getResourceName(context));
                            if (enrollment.getFirstOrder() != FirstOrder.NONE) {
                                actions.add(ActionPointsConfig.ENROLLMENT_ENROLL_FIRST_ORDER);
                                firstOrderButton.setPointsWithoutAnimation();
                            }
                            mlmSubscriptionButton.setText(enrollment.getSubscription().getResourceName(context));
                            if (enrollment.getSubscription() != MlmSubscription.NONE) {
                                actions.add(ActionPointsConfig.ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION);
                                mlmSubscriptionButton.setPointsWithoutAnimation();
                            }
                            // setActionConfig comes before recalculatePoints so the recalculation
                            // uses the list built above; when all three options are NONE an empty
                            // list is passed.
                            enrollPointButton.setActionConfig(actions);
                            enrollPointButton.recalculatePoints();
                        } else {
                            enrollPointButton.setOriginalButton();
                        }
                    }

                } catch (JsonSyntaxException e) {
                    Logger.w("Json syntact Exception while try parse EnrollmentGroupData from server ", e);
                    e.printStackTrace();
                }
                break;
            case NEW_MEMBER_ORIENTATION:
                view = inflater.inflate(R.layout.friends_group_card_nmo, null);
                PointsImageButton determineWhy = (PointsImageButton) view.findViewById(R.id.determine_why);
                PointsImageButton makeCommitment = (PointsImageButton) view.findViewById(R.id.make_commitment);
                PointsImageButton businessBuildingTools = (PointsImageButton) view.findViewById(R.id.business_building_tools);
                PointsImageButton buildingBelif = (PointsImageButton) view.findViewById(R.id.building_belif);
                PointsImageButton supportBuildingList = (PointsImageButton) view.findViewById(R.id.support_building_list);
                PointsImageButton supportInviteCandidate = (PointsImageButton) view.findViewById(R.id.support_invite_candidate);
                PointsImageButton firstExposure = (PointsImageButton) view.findViewById(R.id.first_exposure);
                // All seven buttons are disabled first; each is then scored from its own flag, so
                // any subset can show points.
                determineWhy.setEnabled(false);
                makeCommitment.setEnabled(false);
                businessBuildingTools.setEnabled(false);
                buildingBelif.setEnabled(false);
                supportBuildingList.setEnabled(false);
                supportInviteCandidate.setEnabled(false);
                firstExposure.setEnabled(false);

                try {
                    NewMemberOrientationData groupData = gson.fromJson(attribute, NewMemberOrientationData.class);
                    if (groupData != null) {
                        if (groupData.isDetermineWhy()) {
                            determineWhy.setPointsWithoutAnimation();
                        }
                        // Flag and button names differ here: the goals-and-commitments flag scores
                        // the make-commitment button.
                        if (groupData.isGoalsAndCommitments()) {
                            makeCommitment.setPointsWithoutAnimation();
                        }
                        if (groupData.isBusinessBuildingTools()) {
                            businessBuildingTools.setPointsWithoutAnimation();
                        }
                        if (groupData.isBuildingBelief()) {
                            buildingBelif.setPointsWithoutAnimation();
                        }
                        if (groupData.isSupportBuildingList()) {
                            supportBuildingList.setPointsWithoutAnimation();
                        }
                        if (groupData.isSupportInvitingCandidate()) {
                            supportInviteCandidate.setPointsWithoutAnimation();
                        }
                        if (groupData.isFirstExposure()) {
                            firstExposure.setPointsWithoutAnimation();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    Logger.w("Json syntact Exception while try parse NewMemberOrientationData from server ", e);
                    e.printStackTrace();
                }
                break;
            case TEAM_TRAINING:
                view = inflater.inflate(R.layout.friends_group_card_team_training, null);
                PointsImageButton conductTraining = (PointsImageButton) view.findViewById(R.id.conduct_training);
                PointsImageButton personalSupport = (PointsImageButton) view.findViewById(R.id.personal_support);
                // Two independent flags, each scoring its own disabled button; a null parse result
                // leaves both unscored.
                conductTraining.setEnabled(false);
                personalSupport.setEnabled(false);
                try {
                    TeamTrainingData groupData = gson.fromJson(attribute, TeamTrainingData.class);
                    if (groupData != null) {
                        if (groupData.isConductTraining()) {
                            conductTraining.setPointsWithoutAnimation();
                        }
                        if (groupData.isPersonalSupport()) {
                            personalSupport.setPointsWithoutAnimation();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    Logger.w("Json syntact Exception while try parse LeadershipData from server ", e);
                    e.printStackTrace();
                }
                break;
            case PROMOTING_EVENTS:
                view = inflater.inflate(R.layout.friends_group_card_promoting_events, null);
                PointsImageButton promoteButton = (PointsImageButton) view.findViewById(R.id.promote_button);
                // Both buttons are forced visible. The promote button is disabled like the buttons
                // on the other cards, while the social button is set enabled, so it is the only
                // point button left in the enabled state on any card here.
                promoteButton.setVisibility(View.VISIBLE);
                promoteButton.setEnabled(false);

                PointsImageButton socialButton = (PointsImageButton) view.findViewById(R.id.promote_social_button);
                socialButton.setVisibility(View.VISIBLE);
                socialButton.setEnabled(true);

                try {
                    PromotingEventsData groupData = gson.fromJson(attribute, PromotingEventsData.class);
                    if (groupData != null) {
                        if(groupData.isPromoted()) {
                            promoteButton.setPointsWithoutAnimation();
                        }
                        if (groupData.isSocialMedia()) {
                            socialButton.setPointsWithoutAnimation();
                        }
                    }

                } catch (JsonSyntaxException e) {
                    Logger.w("Json syntact Exception while try parse PromotingEventsData from server ", e);
                    e.printStackTrace();
                }

                break;
            case BUILDING_DEPTH:
                view = inflater.inflate(R.layout.friends_group_card_building_depth, null);
                // The button with id support is scored from the used-product flag; it is forced
                // visible and disabled before parsing.
                PointsImageButton productUsage = (PointsImageButton) view.findViewById(R.id.support);
                productUsage.setVisibility(View.VISIBLE);
                productUsage.setEnabled(false);

                try {
                    BuildingDepth groupData = gson.fromJson(attribute, BuildingDepth.class);
                    if(groupData != null && groupData.isUsedProduct()) {
                        productUsage.setPointsWithoutAnimation();
                    }

                } catch (JsonSyntaxException e) {
                    Logger.w("Json syntact Exception while try parse ProductUsageData from server ", e);
                    e.printStackTrace();
                }

                break;
            case OTHER:
                // This kind has a layout only; the attribute is not parsed and no button is
                // scored.
                view = inflater.inflate(R.layout.friends_group_card_other, null);
                break;
            default:
                // Kinds without a case above give no card, and this null reaches the caller
                // through the return below.
                view = null;
                break;
        }
        return view;
    }

}
