// Stand-in for the Fabric SDK's kit type, which no registry serves here: it only marks what Fabric.with accepts.
package io.fabric.sdk.android;

public abstract class Kit {
}
