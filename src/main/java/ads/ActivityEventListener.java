package ads;

/** The host of the consent dialog (ConsentDialogManager.listener). */
public interface ActivityEventListener {
}
