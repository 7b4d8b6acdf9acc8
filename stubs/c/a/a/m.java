// Stand-in for obfuscated outside code (c.a.a.m); F4_CallActivity only keeps an instance,
// so it is an empty class.
package c.a.a;

public class m {
}
