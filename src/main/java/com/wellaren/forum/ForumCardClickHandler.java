/*
 * Dispatches clicks on account menu entries by each entry's action string. Message, conversation,
 * settings, people and profile open a forum screen carrying the module id. Sign-in and sign-up
 * launch through the owning activity for a result, and sign-out first asks for confirmation.
 * Context, module id, account and activity are all reached through the card's owner's owner, so
 * that chain must be set before a click arrives.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.content.Intent;

import com.apps.bnaise.R;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;

import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.OnItemClickListener;

final class ForumCardClickHandler implements OnItemClickListener
{

  @Override
  public final void onItemClick(DefaultListObject clickedObject)
  {
  	// The cast assumes every list entry is a ForumAccountItem, and any other type throws
  	// ClassCastException; an action string matching no branch does nothing.
  	ForumAccountItem item = (ForumAccountItem)clickedObject;
  	if (item.action.equals("MESSAGE"))
  	{
	    // Plain startActivity returns no result here, unlike the sign-in and sign-up branches.
	    Intent intent = new Intent(card.owner.owner.appContext, ForumMessageActivity.class);
	    intent.putExtra("ARG_MODULE_ID", card.owner.owner.moduleId);
	    card.owner.owner.appContext.startActivity(intent);
  	}
  	else if (item.action.equals("CONVERSATION"))
  	{
	    Intent intent = new Intent(card.owner.owner.appContext, ForumConversationActivity.class);
	    intent.putExtra("ARG_MODULE_ID", card.owner.owner.moduleId);
	    card.owner.owner.appContext.startActivity(intent);
  	}
  	else if (item.action.equals("SETTINGS"))
  	{
	    Intent intent = new Intent(card.owner.owner.appContext, ForumSettingsActivity.class);
	    intent.putExtra("ARG_MODULE_ID", card.owner.owner.moduleId);
	    card.owner.owner.appContext.startActivity(intent);  		
  	}
  	else if (item.action.equals("PEOPLE"))
  	{
	    Intent intent = new Intent(card.owner.owner.appContext, ForumPeopleActivity.class);
	    intent.putExtra("ARG_MODULE_ID", card.owner.owner.moduleId);
	    card.owner.owner.appContext.startActivity(intent);  		
  	}
  	else if (item.action.equals("PROFILE"))
  	{
  		// The profile screen needs the signed-in user's name and id, so while signed out the click
  		// is silently ignored.
  		if (card.owner.owner.account.isSignedIn())
  		{
		    Intent intent = new Intent(card.owner.owner.appContext, ForumProfileActivity.class);
		    intent.putExtra("ARG_MODULE_ID", card.owner.owner.moduleId);
		    intent.putExtra("ARG_USER_NAME", card.owner.owner.account.user.userName);
		    intent.putExtra("ARG_USER_ID", card.owner.owner.account.user.userId);
		    card.owner.owner.appContext.startActivity(intent);
  		}
  	}
    else if (item.action.equals("SIGNIN"))
    {
        Intent intent = new Intent(card.owner.owner.appContext, ForumSignInActivity.class);
        intent.putExtra("ARG_MODULE_ID", card.owner.owner.moduleId);
        // Launching from the activity delivers the outcome to that activity's onActivityResult
        // under request code 3; sign-up uses 7, so the two codes must stay distinct.
        card.owner.owner.getActivity().startActivityForResult(intent, 3);
    }
    else if (item.action.equals("SIGNUP"))
    {
        Intent intent = new Intent(card.owner.owner.appContext, ForumSignUpActivity.class);
        intent.putExtra("ARG_MODULE_ID", card.owner.owner.moduleId);
        card.owner.owner.getActivity().startActivityForResult(intent, 7);
    }
    else if (item.action.equals("SIGNOUT"))
    {
	  	// Sign-out runs only from the yes button through SignOutClickListener, which receives this
	  	// handler; the no button's null listener just dismisses the dialog.
	  	new AlertDialog.Builder(card.owner.owner.getActivity())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(card.owner.owner.getString(R.string.sign_out_prompt))
			.setPositiveButton(card.owner.owner.getString(R.string.yes),
			        new SignOutClickListener(this))
			.setNegativeButton(card.owner.owner.getString(R.string.no), null)
			.show();
    }
  }

  /**
   * Menu entry whose owner chain supplies the state every branch above uses.
   */
  final ForumAccountItem card;

  ForumCardClickHandler(ForumAccountItem menuCard)
  {
      card = menuCard;
  }
  
}
