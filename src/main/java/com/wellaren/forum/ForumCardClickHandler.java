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

import it.gmariotti.cardslib.library.prototypes.g;
import it.gmariotti.cardslib.library.prototypes.h;

final class ForumCardClickHandler implements h
{

  @Override
  public final void a(g clickedObject)
  {
  	ForumMenuCard item = (ForumMenuCard)clickedObject;
  	if (item.action.equals("MESSAGE"))
  	{
	    Intent intent = new Intent(card.owner.fragment.context, ForumMessageActivity.class);
	    intent.putExtra("ARG_MODULE_ID", card.owner.fragment.moduleId);
	    card.owner.fragment.context.startActivity(intent);
  	}
  	else if (item.action.equals("CONVERSATION"))
  	{
	    Intent intent = new Intent(card.owner.fragment.context, ForumConversationActivity.class);
	    intent.putExtra("ARG_MODULE_ID", card.owner.fragment.moduleId);
	    card.owner.fragment.context.startActivity(intent);
  	}
  	else if (item.action.equals("SETTINGS"))
  	{
	    Intent intent = new Intent(card.owner.fragment.context, ForumSettingsActivity.class);
	    intent.putExtra("ARG_MODULE_ID", card.owner.fragment.moduleId);
	    card.owner.fragment.context.startActivity(intent);  		
  	}
  	else if (item.action.equals("PEOPLE"))
  	{
	    Intent intent = new Intent(card.owner.fragment.context, ForumPeopleActivity.class);
	    intent.putExtra("ARG_MODULE_ID", card.owner.fragment.moduleId);
	    card.owner.fragment.context.startActivity(intent);  		
  	}
  	else if (item.action.equals("PROFILE"))
  	{
  		if (card.owner.fragment.accountCard.isSignedIn())
  		{
		    Intent intent = new Intent(card.owner.fragment.context, ForumProfileActivity.class);
		    intent.putExtra("ARG_MODULE_ID", card.owner.fragment.moduleId);
		    intent.putExtra("ARG_USER_NAME", card.owner.fragment.accountCard.user.userName);
		    intent.putExtra("ARG_USER_ID", card.owner.fragment.accountCard.user.userId);
		    card.owner.fragment.context.startActivity(intent);
  		}
  	}
    else if (item.action.equals("SIGNIN"))
    {
        Intent intent = new Intent(card.owner.fragment.context, ForumSignInActivity.class);
        intent.putExtra("ARG_MODULE_ID", card.owner.fragment.moduleId);
        card.owner.fragment.getActivity().startActivityForResult(intent, 3);
    }
    else if (item.action.equals("SIGNUP"))
    {
        Intent intent = new Intent(card.owner.fragment.context, ForumSignUpActivity.class);
        intent.putExtra("ARG_MODULE_ID", card.owner.fragment.moduleId);
        card.owner.fragment.getActivity().startActivityForResult(intent, 7);
    }
    else if (item.action.equals("SIGNOUT"))
    {
	  	new AlertDialog.Builder(card.owner.fragment.getActivity())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(card.owner.fragment.getString(R.string.sign_out_prompt))
			.setPositiveButton(card.owner.fragment.getString(R.string.yes),
			        new SignOutClickListener(this))
			.setNegativeButton(card.owner.fragment.getString(R.string.no), null)
			.show();
    }
  }

  final ForumMenuCard card;

  ForumCardClickHandler(ForumMenuCard menuCard)
  {
      card = menuCard;
  }
  
}
