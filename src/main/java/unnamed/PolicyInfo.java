package unnamed;

/**
 * Type of PrivacyPolicyDialog.policyInfo, a field that nothing sets or reads. The buttons act
 * through PolicyButtonListener, so this type carries no members.
 */
public final class PolicyInfo {
}
