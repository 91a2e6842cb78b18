package com.bravaza.languish.message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class MessageHandler {


	/**
	 * Used to indicate an error condition.
	 *
	 */
	public final static int ERROR_MESSAGE = 0;
	/**
	 * Used to indicate an informational message.
	 *
	 */
	public final static int INFORMATION_MESSAGE = 1;
	/**
	 * Used to indicate a warning condition.
	 *
	 */
	public final static int WARNING_MESSAGE = 2;
	/**
	 * Used to indicate a question message.
	 *
	 */
	public final static int QUESTION_MESSAGE = 3;
	/**
	 * Used to indicate a message without an icon.
	 *
	 */
	public final static int PLAIN_MESSAGE = -1;
	/**
	 * Used by JOptionPane to inform the UI of the option that was selected.
	 *
	 */
	public final static int OK_OPTION = 0;
	/**
	 * Used by JOptionPane to inform the UI of the option that was selected.
	 *
	 */
	public final static int CANCEL_OPTION = 2;
	/**
	 * Used by JOptionPane to inform the UI of the option that was selected.
	 *
	 */
	public final static int CLOSED_OPTION = -1;
	/**
	 * Used by JOptionPane to inform the UI of the option that was selected.
	 *
	 */
	public final static int NO_OPTION = 1;
	/**
	 * Used by JOptionPane to inform the UI of the option that was selected.
	 *
	 */
	public final static int YES_OPTION = 0;
	/**
	 * Used by JOptionPane to inform the UI of the option that was selected.
	 *
	 */
	public final static int RETRY_OPTION = 50;

	/**
	 * Ok.
	 */
	public static final DefaultResponse OK = new DefaultResponse(OK_OPTION, "Ok");//NOI18N

	/**
	 * Cancel.
	 */
	public static final DefaultResponse CANCEL = new DefaultResponse(CANCEL_OPTION, "Cancel");//NOI18N

	/**
	 * Retry.
	 */
	public static final DefaultResponse RETRY = new DefaultResponse(RETRY_OPTION, "Retry");//NOI18N

	/**
	 * Yes.
	 */
	public static final DefaultResponse YES = new DefaultResponse(YES_OPTION, "Yes");//NOI18N

	/**
	 * No.
	 */
	public static final DefaultResponse NO = new DefaultResponse(NO_OPTION, "No");//NOI18N

	/**
	 * Ok.
	 */
	public static final Response[] OK_RESP = new Response[]{OK};

	/**
	 * Ok,Cancel.
	 */
	public static final Response[] OK_CANCEL = new Response[]{OK, CANCEL};

	/**
	 * Yes,No.
	 */
	public static final Response[] YES_NO = new Response[]{YES, NO};

	private final HashMap messages= new HashMap();


	public Message getMessage(String aCode){
		return((Message)messages.get(aCode));
	}
	/**
	 * Displays a modal window containing the specified message.
	 *
	 * @param aParentComponent - used to determine the Frame/Dialog in which to display the dialog.
	 * @return the code of the selected response, or CLOSED_OPTION
	 */
	public int showMessage(Component aParentComponent, Message aMessage){
		return(showMessage(aParentComponent, aMessage,new Object[]{}));
	}


	/**
	 * Displays a modal window containing the specified message, formatted with the given values.
	 *
	 * @param aParentComponent - used to determine the Frame/Dialog in which to display the dialog.
	 * @return the code of the selected response, or CLOSED_OPTION
	 */
	public int showMessage(Component aParentComponent, Message aMessage,Object[] aValues){
		final JOptionPane tmpPane;
		Object tmpMessage;
		Object[] tmpOptions;
		Response[] tmpResponses;
		Object tmpResponse;

		tmpResponses=aMessage.getResponses();
		tmpOptions=new Object[tmpResponses.length];

		if (aMessage.getDetails()!=null && !"".equals(aMessage.getDetails().trim())){
			tmpMessage=new MessageBody(aMessage,aValues);
		}
		else{
			tmpMessage=MessageFormat.format(aMessage.getBody(),aValues);
		}
		for (int iCnt=0;iCnt<tmpResponses.length;iCnt++){
			tmpOptions[iCnt]=tmpResponses[iCnt].getName();
		}

		tmpPane=new JOptionPane(
								tmpMessage,
								aMessage.getType(),
								JOptionPane.DEFAULT_OPTION,
								null, tmpOptions, tmpOptions[aMessage.getDefaultResponse()]);

		tmpResponse=null;
		if (SwingUtilities.isEventDispatchThread()){
			tmpPane.createDialog(aParentComponent,MessageFormat.format(aMessage.getTitle(),aValues)).show();
			tmpResponse=tmpPane.getValue();
		}
		else{
			try{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						tmpPane.createDialog(aParentComponent,MessageFormat.format(aMessage.getTitle(),aValues)).show();
					}
				});
				tmpResponse=tmpPane.getValue();
			}
			catch (Exception ex){
			}
		}




		if (tmpResponse==null){
			return(JOptionPane.CLOSED_OPTION);
		}
		else{
			for (int iCnt=0;iCnt<tmpResponses.length;iCnt++){
				if (tmpResponse.equals(tmpResponses[iCnt].getName())){
					return(tmpResponses[iCnt].getCode());
				}
			}
		}
		return(JOptionPane.CLOSED_OPTION);
	}


	/**
	 * Displays a modal window containing the registered message with the given code.
	 *
	 * @param aComponent - used to determine the Frame/Dialog in which to display the dialog.
	 * @return the code of the selected response, or CLOSED_OPTION
	 */
	public int showMessage(Component aComponent, String aCode){
		return(showMessage(aComponent,getMessage(aCode)));
	}


	/**
	 * Displays a modal window containing the registered message with the given code, formatted with the given values.
	 *
	 * @param aComponent - used to determine the Frame/Dialog in which to display the dialog.
	 * @return the code of the selected response, or CLOSED_OPTION
	 */
	public int showMessage(Component aComponent, String aCode, Object[] aValues){

		return(showMessage(aComponent,getMessage(aCode),aValues));
	}

	/**
	 * Displays a modal error window for the throwable, with its stack trace as details.
	 *
	 * @param aComponent - used to determine the Frame/Dialog in which to display the dialog.
	 * @return the code of the selected response, or CLOSED_OPTION
	 */
	public int showMessage(Component aComponent, Throwable aThrowable){

		aThrowable.printStackTrace();
		DefaultMessage tmpMessage= new DefaultMessage();
		Message tmpStMe=null;
		tmpMessage.setBody(aThrowable.toString());
		tmpMessage.setType(ERROR_MESSAGE);
		tmpMessage.setTitle(aThrowable.getClass().getName());
		StringWriter tmpStr= new java.io.StringWriter();
		PrintWriter tmpOut= new PrintWriter(tmpStr);
		aThrowable.printStackTrace(tmpOut);
		tmpOut.flush();
		tmpOut.close();
		tmpMessage.setDetails(tmpStr.toString());
		tmpMessage.add(OK);
		tmpMessage.setDefaultResponse(OK_OPTION);

		return(showMessage(aComponent,tmpMessage));
	}


	/**
	 * Displays a modal window with the specified message, passing the stack trace of the throwable as the last format value.
	 *
	 * @param aComponent - used to determine the Frame/Dialog in which to display the dialog.
	 * @param aCode - of the message.
	 * @param aThrowable - Throwable of the exception.
	 * @return the code of the selected response, or CLOSED_OPTION
	 */
	public int showMessage(Component aComponent, String aCode, Throwable aThrowable){

		return(showMessage(aComponent,aCode,new Object[]{},aThrowable));
	}



	/**
	 * Displays a modal window with the specified message, formatted with the given values followed by the stack trace
	 * of the throwable.
	 *
	 * @param aComponent - used to determine the Frame/Dialog in which to display the dialog.
	 * @param aCode - of the message.
	 * @return the code of the selected response, or CLOSED_OPTION
	 */
	public int showMessage(Component aComponent, String aCode, Object[] aValues, Throwable aThrowable){
		StringWriter tmpStr;
		PrintWriter tmpOut;
		tmpStr=new StringWriter();
		tmpOut= new PrintWriter(tmpStr);
		aThrowable.printStackTrace(tmpOut);
		tmpOut.flush();
		tmpOut.close();
		Object[] tmpValues= new Object[aValues.length+1];
		System.arraycopy(aValues,0,tmpValues,0,aValues.length);
		tmpValues[aValues.length]= tmpStr.toString();
		return(showMessage(aComponent,getMessage(aCode),tmpValues));
	}

 	public void addMessage(Message aMessage){
		messages.put(aMessage.getCode(),aMessage);
	}

	private static class MessageBody extends JPanel{

		private Message theMessage;

		private JScrollPane theDetailsPane;


		private Object[] theValues;

		public MessageBody(Message aMessage,Object[] aValues){
			super(new BorderLayout());
			theMessage=aMessage;
			theValues=aValues;
			initComponents();
		}

		public boolean isDetailsVisible(){
			return(theDetailsPane.isVisible());
		}

		public void setDetailsVisible(boolean aValue){
			theDetailsPane.setVisible(aValue);
			SwingUtilities.windowForComponent(this).pack();
		}

		private void initComponents(){
			setEnabled(false);

			JLabel tmpLabel;
			tmpLabel=new JLabel(MessageFormat.format(theMessage.getBody(),theValues));

			JTextArea tmpTA;

			tmpTA=new JTextArea(MessageFormat.format(theMessage.getDetails(),theValues));
			tmpTA.setCaretPosition(0);
			tmpTA.setOpaque(false);
			tmpTA.setEditable(false);
			theDetailsPane=new JScrollPane(tmpTA);
			theDetailsPane.setPreferredSize(new Dimension(350,150));

			JPanel tmpPan;

			tmpPan=new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT,0,5));
			tmpPan.add(new DetailsButton(this));


			JPanel tmpNorth;
			tmpNorth=new JPanel(new BorderLayout());
			tmpNorth.add(tmpLabel,BorderLayout.NORTH);
			tmpNorth.add(tmpPan,BorderLayout.SOUTH);

			add(tmpNorth,BorderLayout.NORTH);
			add(theDetailsPane,BorderLayout.CENTER);

			theDetailsPane.setVisible(false);



		}


	}

	private static class DetailsButton extends JToggleButton{
		private MessageBody theMessage;

		public DetailsButton(MessageBody aMessage){
			super("Details");//NOI18N
			theMessage=aMessage;
			setMargin(new Insets(0,0,0,0));
		}

		protected void fireActionPerformed(ActionEvent anEvent){
			boolean tmpVisible=!theMessage.isDetailsVisible();
			theMessage.setDetailsVisible(tmpVisible);
		}

	}


	public static void main(String[] args){

		Message tmpMessage;
		tmpMessage=new DefaultMessage("0",JOptionPane.ERROR_MESSAGE,"Title","Body body body body body body body body body body body body body body body\nbody body body body body body body","1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n1\n2",new Response[]{OK},OK_OPTION);

		MessageHandler mh;

		mh=new MessageHandler();

		mh.showMessage(null,tmpMessage);
		System.exit(0);
	}
}
