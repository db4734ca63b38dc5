/*
 * Marks one forum post as read off the main thread and, if the manager reports failure, shows a
 * long toast with the returned message or a standard error text. doInBackground stores the
 * OperationResult in a field that onPostExecute reads afterwards. The fragment supplies the
 * context, module id and string resources, while onPreExecute and onCancelled do nothing.
 */
package com.wellaren.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.task.BackgroundTask;
import com.wellaren.manager.OperationResult;


final class ForumActionTask  extends BackgroundTask
{
  private String itemId;
  private OperationResult<Void> result; 
  
  public ForumActionTask (ForumThreadFragment  fragment, String itemId)
  {
      this.fragment = fragment;
      this.itemId = itemId;
  }
  
  @Override
  protected final void onPreExecute()
  {
  	
  }
  
  @Override
  protected final void onPostExecute(Object obj)
  {
      // A null result shows nothing; only an explicit failure reaches the toast, and an empty
      // message keeps the standard text.
      if ((result != null) && (!result.success)){
      	String failMessage = fragment.getString(R.string.standard_error_message); 
          if ((result != null) && (result.message != null) && (result.message.length() > 0))
          	failMessage = result.message;
      	
      	Toast.makeText(fragment.appContext, failMessage, Toast.LENGTH_LONG).show(); 
        return;      
      }
  }
  
  @Override
  protected final Object doInBackground()
  {
  	// The return value is unused; the outcome travels to onPostExecute through the result field.
  	this.result = fragment.appContext.forumManager.markPostRead(fragment.moduleId, itemId);
      return null;
  }
  
  @Override
  protected final void onCancelled()
  {
  }

  final ForumThreadFragment fragment;
}
