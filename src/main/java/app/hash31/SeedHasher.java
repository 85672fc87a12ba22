/*
 * Provides a collection of deterministic mixing routines over ints, longs, doubles, byte arrays,
 * strings and string maps. Each routine starts from the public seed field, with a^b^seed for the
 * two-argument methods. It keeps its own local state words and advances them per element with
 * shifts, rotations, multiplications and XORs. No method writes a field, so nothing carries over
 * from one call to the next. Array inputs are cut to their first 32 elements and strings to their
 * first 64 characters, null inputs act as empty, and only mixWithMixer calls outside the class,
 * through HashMixer6.
 */
package app.hash31;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash72.HashMixer6;

/**
 * All members are instance methods reading only their arguments and the two fields; none of them
 * assigns a field, so results depend solely on inputs and the current seed.
 */
public final class SeedHasher {

    public final long baseKey;
    /**
     * Every method folds this value into its starting state and into many steps, so changing it
     * changes all outputs; two instances with the same seed return equal results for equal inputs.
     */
    public int seed = 848823;

    public SeedHasher() {
        baseKey = 590694940L;
    }

    /**
     * Rebuilds the map with each key replaced by prefix + key + a hex suffix, keeping values as
     * strings and iteration order as in the input. The state words s0, s1 and s2 carry over from
     * entry to entry, so the suffix for an entry also depends on every entry before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s0 = this.seed;
        int s1 = 0x23354a69 ^ Integer.bitCount(s0);
        int s2 = 590695017;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix is treated as empty, so only the original key and the suffix remain.
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the same applies to null
            // values further down.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // s2 is never reset inside the loop, which is what chains each entry's suffix to the
            // earlier ones.
            s2 -= s2 >>> (s1 & 31);
            int t = s0 - ((s1 | s2) ^ s1 & 0xF9);
            for (int i = 0; i < 3; i++) {
                s1 ^= s2 + kh;
                t += t - s1 + (t >>> (this.seed & 31));
            }
            s1 -= s2 + this.seed;
            s0 = t + (t * this.seed - (this.seed + s2));
            // Java gives + higher precedence than ^, so this is (rotated s2 + s1) ^ s0.
            int m = Integer.rotateLeft(s2, 2) + s1 ^ s0;
            // toHexString prints the int as unsigned lowercase hex without leading zeros: 255
            // becomes "ff" and -1 becomes "ffffffff".
            String k2 = p + k + Integer.toHexString(m);
            // If two composed keys come out equal, put replaces the earlier value and the entry
            // keeps its first position. For example, key "a" with suffix "1f" and key "a1" with
            // suffix "f" both give "a1f".
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, using state that runs
     * through the whole string, so equal characters at different positions usually map
     * differently.
     */
    public String encodePrintable(String s) {
        int s0 = this.seed;
        int s1 = 0x23354a76 ^ Integer.bitCount(s0);
        int s2 = 590695030;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            s1 = s1 - ((Integer.reverseBytes(ch) ^ s0) + (this.seed + s2) * 99) - (s0 - ch
                    - (s0 + s0) * 833);
            int t = s0 + (Integer.highestOneBit(s1) ^ s2);
            // The & is applied after the multiplication, giving 0 to 3; values 2 and 3 both take
            // the last case.
            int branch = (this.seed + s2) * 655 & 3;
            if (branch == 0) {
                s1 = s1 - s1 ^ s1;
            } else if (branch == 1) {
                s2 ^= (s2 + s2) * 429 + (Integer.reverseBytes(t) ^ s2);
            } else {
                s2 += (ch ^ s1) - (t + s1);
            }
            s0 = s2 * s2 - Integer.rotateRight(s2, this.seed & 31);
            for (int k = 0; k < 2; k++) {
                s2 = s0 * s1 - ((s2 ^ ((s0 | s2) ^ s0 & 0x3C5) | s0) ^ s0 & 0x132);
            }
            int x = Integer.rotateLeft(s2, 30) + s1 ^ s0;
            // x & 63 lies in 0..63, so every output character is in 32..95, the ASCII range from
            // space to underscore.
            sb.append((char) (32 + (x & 63)));
        }
        return sb.toString();
    }

    /**
     * Produces one byte for each of the first 32 input bytes; s0 and s1 start from k and seed and
     * are updated with every byte, so output byte i depends on all input bytes up to i.
     */
    public byte[] decodeBytes(byte[] in, int k) {
        int s0 = 590695090;
        int s1 = Integer.reverse(k ^ this.seed) ^ 0x23354ab2;
        // A null array yields an empty result instead of an exception; inputs longer than 32 bytes
        // are silently cut.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // The byte is sign-extended to int before the OR, so bytes from 0x80 to 0xFF bring set
            // high bits into t.
            int t = s1 - s0 + ((s0 | b) ^ s0 & 0xC1);
            int u = s1 ^ (Integer.lowestOneBit(s1) ^ t) - ((s1 | b) ^ s1 & 0x1FF);
            int w = s0 + (((u | this.seed) ^ u & 0xF9) + (s0 + u) * 629);
            s0 = w - (w + this.seed) * 287;
            // b & 31 keeps the shift distance in 0..31 even for negative bytes: b = -1 gives 31.
            s1 = u ^ (u >> (b & 31)) + (u ^ t);
            int x = t - (t << (t & 31) ^ this.seed + s1);
            int rot = s0 & 31;
            Integer.rotateRight(x, rot);
            Integer.rotateRight(x, rot);
            for (int i2 = 0; i2 < 3; i2++) {
                x ^= s1 * s0 + ((x | s0) ^ x & 0xA1);
            }
            int y = Integer.rotateLeft(s0, 20) ^ x ^ s1;
            // The cast keeps only the low 8 bits: y = 0x1FF stores (byte) -1.
            out[i] = (byte) y;
        }
        return out;
    }

    /**
     * Fills an array of length min(in.length, 32), with 0 for null. Every output byte is taken
     * from the low 8 bits of a state that starts from k and seed and is updated once per position.
     */
    public byte[] encodeBytes(byte[] in, int k) {
        int s0 = k ^ this.seed;
        int s1 = Integer.reverseBytes(s0) ^ 0x23354ca3;
        int s2 = 590695587;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = s0 - (((s1 | this.seed) ^ s1 & 0x198) + (s0 + this.seed) * 243);
            s0 = t + (Integer.rotateRight(s1, this.seed & 31) + (t + s2));
            // The rotation amount comes from s2, which this step does not change, so both XORs
            // rotate by the same distance.
            s0 ^= Integer.rotateLeft(s0, s2 & 31);
            s0 ^= Integer.rotateLeft(s0, s2 & 31);
            int u = s2 ^ (s1 - s2 ^ (s1 + this.seed) * 73);
            // The product wraps on overflow and is compared as a signed int, so the branch taken
            // can flip for large seed or s1 values.
            if ((this.seed + s1) * 101 > 13) {
                s2 = (u & 0x2B0 ^ (u | s0)) - s1 * s0;
                s1 += (s0 | s0) ^ s0 & 0x3BE ^ s0 + s1;
            } else {
                s2 = u - (Integer.reverse(s1) ^ u ^ (u ^ s0));
            }
            int y = Integer.rotateLeft(s2, 27) + s1 ^ s0;
            out[i] = (byte) y;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single pass without loops over data, returning a value
     * built from t and u only.
     */
    public int reduceInt(int arg) {
        int s0 = this.seed ^ arg;
        int s1 = 0x23354b8e ^ Integer.reverse(s0);
        // s1 - s1 cancels, so this is 590695310 - (s0 + s1) * 65 with wrap-around.
        int s2 = 590695310 + (s1 - s1 - (s0 + s1) * 65);
        int t = s1 - (Integer.rotateRight(s0, this.seed & 31) - Integer.rotateRight(s0, s2 & 31));
        int rot = s0 & 31;
        int u = s2 ^ Integer.rotateRight(s2, rot);
        // The shift runs before & 3, giving (s0 >>> rot) & 3 in 0..3; values 2 and 3 share the
        // last case.
        int branch = s0 >>> rot & 3;
        if (branch == 0) {
            // XORing s0 with s0 ^ t leaves s0 equal to t.
            s0 ^= s0 ^ t;
        } else if (branch == 1) {
            u -= s0 * arg ^ s0 - this.seed;
        } else {
            t -= ((u | t) ^ u & 0x388) - (s0 ^ t);
        }
        for (int i2 = 2; i2 > 0; i2--) {
            s0 += Integer.rotateRight(s0, s0 & 31) < i2 ? s0 - arg - (u ^ s0) : s0 ^ t;
        }
        // Operators group as (t >> (seed & 31)) ^ (rotateLeft(u, 13) + t); >> is arithmetic, so a
        // negative t fills with ones.
        return t >> (this.seed & 31) ^ Integer.rotateLeft(u, 13) + t;
    }

    /**
     * Hashes arg together with seed into one int; the first branch is chosen by whether s0 + arg
     * is below 18 as a signed sum, which wraps on overflow.
     */
    public int scrambleInt(int arg) {
        int s0 = this.seed ^ arg;
        int s1 = 0x23354a56 ^ Integer.reverse(s0);
        int s2 = 590694998;
        int t;
        if (s0 + arg < 18) {
            int u = s1 + (s1 << 22);
            t = u ^ (s0 ^ 0x23354a56) - (this.seed + u);
        } else {
            t = s1 - ((s0 + s1) * 787 + (s1 + arg));
        }
        for (int iter = 1; iter > 0; iter--) {
            if ((s0 ^ s0) == s2) {
                s0 ^= s2 - this.seed - (t << (s2 & 31));
            } else {
                s2 += Integer.rotateRight(s2, this.seed & 31) - Integer.rotateRight(t, s0 & 31);
            }
        }
        int y = s2 + ((s0 + arg) * 861 ^ t - s2);
        int z = s0 + (arg + y - this.seed * y);
        // Combines y and z through a rotate by y's low five bits, a bit reversal and a final
        // rotate by 10, then XORs in z and t.
        return Integer.rotateLeft(y - (Integer.rotateRight(z, y & 31) ^ (Integer.reverse(z) ^ z)), 10) ^ z ^ t;
    }

    /**
     * a and b enter only through a ^ b, so the result is symmetric and depends on that XOR alone:
     * mixPair(5, 3) equals mixPair(6, 0) because both XORs are 6.
     */
    public int mixPair(int a, int b) {
        int s0 = a ^ b ^ this.seed;
        int s1 = 0x23354b15 ^ Integer.reverse(s0);
        int s2 = 590695189;
        for (int i = 0; i < 3; i++) {
            if (s2 << (s1 & 31) != 12) {
                s0 ^= Integer.highestOneBit(this.seed) ^ s2 ^ (s0 + s0) * 297;
            } else {
                s2 += (Integer.highestOneBit(s0) ^ s2) - ((s1 | s2) ^ s1 & 0x283);
            }
        }
        // Since s0 | s0 is s0 and & binds tighter than ^, this clears the bits of 0x15A in s0: s0
        // = 0x1FF gives 0x0A5.
        int m = (s0 | s0) ^ s0 & 0x15A;
        for (int i2 = 0; i2 < 2; i2++) {
            int t = s2 ^ ((s2 | s0) ^ s2 & 0x36B);
            // m is fixed before this loop, so both rounds rotate by the same amount m & 31.
            s2 = t - (Integer.rotateLeft(t, m & 31) + (this.seed + t) * 467);
        }
        return s0 ^ Integer.rotateLeft(s2 ^ ((m | this.seed) ^ m & 0xA6) + (this.seed + m), 23) + m;
    }

    /**
     * Runs the value through a fresh HashMixer6 on each call and then mixes the returned hash with
     * seed; value itself is not used after that call.
     */
    public int mixWithMixer(int value) {
        HashMixer6 mixer = new HashMixer6();
        int h = mixer.hashValue(value);
        int s0 = this.seed ^ h;
        int s1 = Integer.reverseBytes(s0) ^ 0x23354c3f;
        int s2 = s0 + ((Integer.reverse(h) ^ 0x23354c3f) - (590695487 - h));
        int t = 0x23354c3f ^ s1 + 590695487;
        int u = s1 + ((s1 | s1) ^ s1 & 0x13C ^ Integer.rotateRight(t, h & 31));
        // The product wraps, so this signed test does not simply compare seed with 1; the outcome
        // depends on the overflowed value.
        if (u * this.seed <= u) {
            t = (t ^ (Integer.bitCount(h) ^ t ^ (u ^ u))) - ((Integer.reverseBytes(s2) ^ s2) + (s2 ^ u));
        } else {
            u ^= t << (this.seed & 31) ^ u * t;
        }
        // & binds tighter than ^, so this is (h | u) ^ (u & 0x1C2).
        int m = (h | u) ^ u & 0x1C2;
        return m ^ Integer.rotateLeft(t + (u + u - ((t | m) ^ t & 0x36B)), 15) ^ u;
    }

    /**
     * Splits up to 32 values into groups keyed 0, 1 or 2. The TreeMap returns the keys in
     * ascending order, and only keys that received at least one value are present.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int s2 = this.seed;
        int s0 = 0x23354bb9 ^ Integer.reverse(s2);
        int s1 = 590695353;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are taken from index n - 1 down to 0, so each list holds its values in
            // reverse array order.
            int v = arr[n - 1 - i];
            int t = s2 + ((s2 >>> (s0 & 31)) - (s1 - s0));
            s2 = t - (((s1 | s1) ^ s1 & 0x350) - s1 * t);
            for (int j = 0; j < 4; j++) {
                int u = s2 + (s2 * s1 - (s1 ^ s2));
                s2 = u - (Integer.rotateLeft(u, u & 31) - (Integer.bitCount(s0) ^ s0));
            }
            s1 ^= s0 * s0;
            // Masking the sign bit before % keeps the key non-negative: -7 % 3 would be -1, while
            // (-7 & 0x7FFFFFFF) % 3 is 1.
            int r = ((Integer.rotateLeft(s1, 26) + s0 ^ s2) & 0x7FFFFFFF) % 3;
            List<Integer> list = map.get(r);
            if (list == null) {
                list = new ArrayList<>();
                map.put(r, list);
            }
            // s0 is set once before the loop and never reassigned, so every stored value is v
            // XORed with the same word, and XORing again with it gives v back.
            list.add(v ^ s0);
        }
        return map;
    }

    /**
     * Walks the first 32 values, computes a state-derived int for each position, and reports where
     * that int equals target; values feed the state through their bit counts and bits.
     */
    public int findIndexOf(int[] values, int target) {
        int s0 = this.seed ^ target;
        int s1 = 0x23354d35 ^ Integer.bitCount(s0);
        int s2 = 590695733;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when no position matches, including for null or empty input.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s1 += this.seed * s0;
            int t = Integer.bitCount(v) ^ s2;
            s2 = (s2 & 0x15B ^ (s2 | this.seed)) + t;
            s0 -= (s1 + s0) * 919 ^ ((this.seed | s2) ^ s2 & 0x1BB);
            int rot = s2 & 31;
            // Both entries are taken in the next loop, each subtracted from s0 after XOR with s1.
            int[] k = {(s1 | v) ^ s1 & 0x53, Integer.rotateLeft(s1, rot)};
            for (int i2 = 0; i2 < 2; i2++) {
                s0 -= k[i2] ^ s1;
            }
            // Two low bits pick one of four updates, so each case 0 through 3 can occur.
            int branch = (s0 ^ this.seed) & 3;
            if (branch == 0) {
                s0 -= Integer.rotateLeft(s1, rot);
            } else if (branch == 1) {
                s0 ^= s0 - this.seed;
            } else if (branch == 2) {
                s0 = s2 >>> (s0 & 31) ^ s0 << rot;
            } else {
                s1 ^= (v ^ s2) - (Integer.bitCount(this.seed) ^ s1);
            }
            int m = Integer.rotateLeft(s2, 2) - s1 ^ s0;
            if (m == target) {
                // found is overwritten on every match, so the result is the last matching index,
                // not the first.
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 ints to a new int. s0 stays equal to seed throughout, and s2 from
     * one element feeds s3 in the next, so each output depends on the element before it.
     */
    public int[] mixIntArray(int[] arr) {
        int s0 = this.seed;
        int s1 = 0x23354c6d ^ Integer.bitCount(s0);
        int s2 = 590695533;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = arr[idx];
            int s3 = (s2 ^ (Integer.highestOneBit(s1) ^ s2)) + (s1 << (s1 & 31));
            for (int i = 0; i < 4; i++) {
                // & binds tighter than ^, so this is (seed | s3) ^ (s3 & 0x2D2), compared as
                // signed against the round number 0 to 3.
                if (((this.seed | s3) ^ s3 & 0x2D2) > i) {
                    s3 -= (Integer.highestOneBit(s1) ^ s0) + s0 * s1;
                } else {
                    s1 += s1 + s3;
                }
            }
            s2 = (s0 ^ x) + Integer.rotateLeft(s0, this.seed & 31);
            // Operators group as (rotateLeft(s2, 10) - s1) ^ s0.
            out[idx] = Integer.rotateLeft(s2, 10) - s1 ^ s0;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed text plus a state-derived hex
     * suffix, keeping first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s0 = this.seed;
        int s1 = 0x23354b2f ^ Integer.reverse(s0);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0, so it mixes into the state like a string whose hashCode
            // is 0.
            int h = s == null ? 0 : s.hashCode();
            int t = this.seed ^ s1;
            s1 -= Integer.rotateLeft(s1, s1 & 31);
            s0 -= t - h + Integer.rotateRight(s0, this.seed & 31);
            int branch = ((s0 | h) ^ s0 & 0x5B) & 3;
            if (branch == 0) {
                s0 = (s0 + s1) * 681 ^ h * t;
            } else if (branch == 1) {
                s1 = s1 + s0 - (s1 & 0x294 ^ (this.seed | s1));
            } else {
                s0 -= (t + s0) * 991;
            }
            // Null becomes the empty string and other elements are trimmed, so " a " and "a" share
            // a base and differ only if their suffixes differ.
            String base = arr[i] == null ? "" : arr[i].trim();
            // The & 31 limits the suffix to "0" through "1f", so one base text can spread across
            // up to 32 keys.
            String key = base + Integer.toHexString((Integer.rotateLeft(t, 20) + s1 ^ s0) & 31);
            Integer prev = map.get(key);
            // A missing key starts from 0, so the first occurrence stores 1 and each repeat of the
            // same key adds 1.
            map.put(key, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into pieces whose concatenation gives those characters back in
     * order; a cut follows a character whenever bits 0 and 2 of a state value are both zero.
     */
    public List<String> splitWords(String s) {
        int s0 = this.seed;
        int s1 = 0x23354b77 ^ Integer.bitCount(s0);
        int s2 = 590695287;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            s1 += (s0 + s1) * 851;
            s0 -= ((s2 | s0) ^ s2 & 0x3D7) - s0 * s2;
            s2 ^= s2 + s0;
            int t = s2 ^ (s1 ^ ch) + (s1 >>> (s2 & 31));
            int u = t - s0 ^ s1 >> (this.seed & 31);
            s2 = t ^ (t ^ ch);
            s0 = u + (s1 - u);
            // The character is appended before the cut test, so every piece is non-empty and ends
            // with the character that caused the cut.
            cur.append(ch);
            if (((Integer.rotateLeft(s2, 6) - s1 ^ s0) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail after the last cut; for an empty or null input the list stays empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, with the current character
     * steering a rotation of the state at each step.
     */
    public String toPrintable(String s) {
        int s0 = this.seed;
        int s1 = 0x23354b37 ^ Integer.reverse(s0);
        int s2 = 590695223;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = s0 + (s2 - this.seed ^ (s2 ^ this.seed));
            s1 -= Integer.rotateRight(t, ch & 31);
            int u;
            if ((this.seed + t) * 899 != s1) {
                u = s2 ^ t * s2;
                // XORing t with t ^ s1 leaves t equal to s1.
                t ^= t ^ s1;
            } else {
                u = s2 ^ (t - t ^ s2 * t);
            }
            for (int i2 = 0; i2 < 4; i2++) {
                t += s1 - u ^ t + t;
                // Each round sets s1 to reverse(seed), so after this loop s1 equals that value
                // whatever came before.
                s1 ^= Integer.reverse(this.seed) ^ s1;
            }
            s0 = t + (u ^ s1 ^ u + u);
            s2 = Integer.rotateLeft(s0, s0 & 31);
            int x = Integer.rotateLeft(s2, 4) + s1 ^ s0;
            // The result is in 32..95, from space to underscore.
            sb.append((char) (32 + (x & 63)));
        }
        return sb.toString();
    }

    /**
     * Returns running differences: out[i] is 0 minus the sum of the first i + 1 derived 64-bit
     * terms, wrapping on overflow.
     */
    public long[] prefixDiffLongs(int[] arr) {
        int s0 = this.seed;
        int s1 = 0x23354b65 ^ Integer.reverseBytes(s0);
        int s2 = 590695269;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t1 = Integer.rotateLeft(s0, s1 & 31);
            int t2 = Integer.rotateLeft(s2, v & 31);
            for (int j = 0; j < 2; j++) {
                s0 = s0 ^ ((s2 - s0) ^ Integer.rotateLeft(s1, s0 & 31));
            }
            int w = s2 + (s1 + s2 + Integer.rotateRight(s2, this.seed & 31));
            int m = s1 * w;
            // Rotation leaves m unchanged when seed & 31 is 0 or when m is 0 or -1; otherwise the
            // first branch runs and sets m to 0.
            if (Integer.rotateLeft(m, this.seed & 31) != m) {
                s2 = Integer.rotateRight(s1, s1 & 31) - (s1 >> (w & 31));
                m = m - m;
            } else {
                s2 = w - ((w ^ m) + (Integer.reverse(m) ^ s1));
            }
            s1 = s1 - (m - s2);
            s0 = m + (((s1 | m) ^ (s1 & 0x1A6)) + Integer.rotateRight(s2, s2 & 31));
            int r = Integer.rotateLeft(s2, 21) ^ s0 ^ s1;
            // The cast to long must come before << 32, because an int shift by 32 leaves the value
            // unchanged. With r = 1 and s2 = -1 the term is 0x1FFFFFFFF, and the mask keeps s2
            // from sign-extending into the high half.
            acc = acc - (((long) r << 32) ^ (s2 & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32; each input byte sets a shift distance and enters
     * the arithmetic, and the state carries forward so later bytes depend on earlier ones.
     */
    public byte[] mixBytesForward(byte[] in, int k) {
        int s0 = k ^ this.seed;
        int s1 = Integer.reverse(s0) ^ 0x23354b1c;
        int s2 = 590695196;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            s2 = s2 + (Integer.lowestOneBit(s2) ^ s0) - (s1 >> (b & 31));
            // This loop runs once with j = 0, so s1 << (j & 31) is s1 unshifted.
            for (int j = 0; j < 1; j++) {
                // The test holds when the bits of seed not already in s1 fall only where 0x284
                // masks s1; parentheses make it ((seed | s1) ^ (s1 & 0x284)) == s1.
                if (((this.seed | s1) ^ (s1 & 0x284)) == s1) {
                    s2 = s2 - ((s0 ^ s1) - (s2 + b) * 933);
                } else {
                    s0 = s0 + (s1 << (j & 31)) + (s2 << (s2 & 31));
                }
            }
            int mix = (this.seed + s1) * 231 - (s1 - b);
            s1 = s1 - (Integer.reverseBytes(mix) ^ s2);
            s0 = mix ^ (Integer.rotateLeft(s1, s1 & 31) ^ (s1 >> (mix & 31)));
            int y = Integer.rotateLeft(s2, 17) + s1 ^ s0;
            // Keeps the low 8 bits of (rotateLeft(s2, 17) + s1) ^ s0.
            out[i] = (byte) y;
        }
        return out;
    }

    /**
     * Here n and m are state words, not counts; len holds the output size of at most 32, and a
     * null input gives an empty array.
     */
    public byte[] shuffleBytes(byte[] in, int k) {
        int n = k ^ this.seed;
        int m = 0x23354dc9 ^ Integer.reverse(n);
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] vals = new int[2];
            // in is read only when len is above zero, which already rules out null.
            byte b = in[i];
            int base = n ^ Integer.rotateRight(n, this.seed & 31);
            int acc = (m + m) * 847;
            vals[0] = base - b;
            vals[1] = m >> (b & 31);
            for (int j = 0; j < 2; j++) {
                // Each round adds the low bit-stripped acc and the top bit of the value XORed with
                // base; vals[0] carries the byte and vals[1] a shift of m by it.
                acc += (Integer.lowestOneBit(acc) ^ acc) + (Integer.highestOneBit(vals[j]) ^ base);
            }
            n = Integer.reverseBytes(this.seed) ^ acc;
            // m drops by seed at each byte, wrapping on overflow, so the positions get different
            // offsets.
            m -= this.seed;
            res[i] = (byte) (Integer.rotateLeft(acc, 5) - m ^ n);
        }
        return res;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |s1| + 1, with
     * s1 taken from state that includes the low bits of the value's bit pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        int s0 = this.seed;
        int s1 = 0x23354db3 ^ Integer.reverse(s0);
        int s2 = 590695859;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values differing
            // only in high bits steer the state alike.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int m = s0 ^ this.seed * s0;
            for (int j = 0; j < 2; j++) {
                s2 = Integer.reverse(s1) ^ s1;
            }
            s0 = m + (this.seed ^ s2);
            s1 = s0 >>> (bits & 31);
            int u = s2 >> (s2 & 31) ^ s0 - s2;
            s2 = u + (s0 + s0 + (u + s0));
            // The low seven bits plus 1 give a factor of 1.0 to 128.0; for example arr[i] = 2.0
            // with bits 2 gives factor 3.0, and with s1 = 5 the result is 2.0 * 3.0 / 6.0 = 1.0.
            double scaled = arr[i] * (((Integer.rotateLeft(s2, 15) ^ s0 ^ s1) & 127) + 1.0);
            // Casting to double before abs keeps Integer.MIN_VALUE positive, and the +1.0 keeps
            // the divisor at 1 or more, so a finite input gives a finite output.
            double denom = Math.abs((double) s1) + 1.0;
            out[i] = scaled / denom;
        }
        return out;
    }

    /**
     * Builds a seven-slot tally over the first 64 characters, walked from last to first; each
     * character adds 1 to 4 to one slot, so the slots sum to between n and 4n.
     */
    public int[] bucketCharsSeven(String s) {
        int s0 = this.seed;
        int s1 = 590695448;
        int s2 = 0x23354c18 ^ Integer.reverseBytes(s0);
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] bucket = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // + binds before &, so this is (s2 + s0) & 3.
            int b = s2 + s0 & 3;
            if (b == 0) {
                s2 -= Integer.rotateLeft(s1, s0 & 31);
            } else if (b == 1) {
                s1 ^= (s1 + s1) * 811 - s2 * s0;
            } else if (b == 2) {
                s1 += (this.seed + s0) * 417;
            } else {
                s1 -= b != 3 ? Integer.lowestOneBit(ch) ^ s1 ^ ((s1 | s0) ^ s1 & 0x3C9)
                        : Integer.lowestOneBit(this.seed) ^ s2;
            }
            int m = s0 + (Integer.rotateRight(s0, ch & 31) - Integer.rotateRight(s0, s1 & 31))
                    ^ ((s2 | s1) ^ s2 & 0x367);
            s1 ^= s1 * ch;
            s0 = m - (ch ^ m ^ (s1 + s2) * 369);
            // Clearing the sign bit keeps h % 7 in 0..6.
            int h = (Integer.rotateLeft(s1, 12) - s2 ^ s0) & 0x7FFFFFFF;
            bucket[h % 7] = bucket[h % 7] + ((s2 & 3) + 1);
        }
        return bucket;
    }

    /**
     * Derives one int for each of the first 32 inputs and returns them sorted, ascending by
     * default or descending when the flag is set.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int s0 = this.seed;
        int s1 = 0x23354cf4 ^ Integer.reverseBytes(s0);
        int s2 = 590695668;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s0 = s0 + s2 + (s0 + s1);
            s1 ^= s2;
            int t = s2 - (Integer.rotateLeft(s1, s2 & 31) ^ (s1 ^ s2));
            s2 = t - ((t ^ t) + (s0 - v));
            // Reads as (s1 + s1) & 3; doubling makes bit 0 zero, so only 0 or 2 can result.
            int b = s1 + s1 & 3;
            if (b == 0) {
                s1 ^= Integer.rotateRight(s2, v & 31);
            } else if (b == 1) {
                s2 = Integer.rotateRight(s1, s1 & 31) ^ s1 + s2 ^ s2;
            } else if (b == 2) {
                s1 ^= Integer.rotateRight(s0, s2 & 31);
            } else if (b == 3) {
                s1 = s1 & 0x19E ^ (s1 | s0);
            } else {
                s0 -= (s0 ^ s0) - (s1 ^ s0);
            }
            out[i] = Integer.rotateLeft(s2, 4) ^ s0 ^ s1;
        }
        // Insertion sort: [3, 1, 2] ascending becomes [1, 3, 2] after key 1 moves left, then [1,
        // 2, 3] after key 2 moves past 3. The strict comparison stops at equal values.
        for (int i2 = 1; i2 < n; i2++) {
            int key = out[i2];
            int j = i2 - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scans the first 32 values for a position whose derived int equals target and returns the
     * last such index, or -1 when none matches.
     */
    public int indexOfMatch(int[] values, int target) {
        int s0 = this.seed ^ target;
        int s1 = 590695785;
        int s2 = 0x23354d69 ^ Integer.reverseBytes(s0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // - binds before ^, so this is s1 ^ (s1 - v), the only place v enters the state.
                int t = s1 ^ s1 - v;
                s1 = t ^ (Integer.reverse(s2) ^ t);
            }
            int u = s0 - (s1 >>> (s0 & 31) ^ s2 * s2);
            s2 ^= s2 * this.seed;
            // s2 is updated before this line, so s0 takes in the newly multiplied s2 through u.
            s0 = u - ((Integer.highestOneBit(this.seed) ^ u) + (u << (this.seed & 31)));
            int m = Integer.rotateLeft(s1, 23) + s2 ^ s0;
            if (m == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Encodes the first 64 characters in reverse order, so output character i comes from input
     * position n - 1 - i; each result lies between space and underscore.
     */
    public String reverseEncode(String s) {
        int s0 = this.seed;
        int s1 = 0x23354d19 ^ Integer.bitCount(s0);
        int s2 = 590695705;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            s2 = (s2 ^ Integer.reverse(ch)) + (Integer.reverseBytes(ch) ^ s0);
            int t = s1 + Integer.rotateRight(s2, s1 & 31);
            // Compared as signed ints, so the choice depends on whether the XOR flips t's sign bit
            // as well as its magnitude.
            if ((t ^ s2) > t) {
                s0 = t + t;
            } else {
                s2 += s0;
            }
            s1 = t ^ ((ch | s0) ^ s0 & 0x3A7);
            int x = Integer.rotateLeft(s2, 23) + s1 ^ s0;
            sb.append((char) (32 + (x & 63)));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into non-empty pieces that concatenate back to them, ending a
     * piece when bits 1 and 2 of the test value are zero.
     */
    public List<String> splitChunks(String s) {
        int s0 = this.seed;
        int s1 = 0x23354d63 ^ Integer.bitCount(s0);
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int k = 0; k < 4; k++) {
                // s1 here depends only on ch, so the four rounds use the same s1 and differ only
                // through s0.
                s1 = Integer.rotateRight(590695779, ch & 31) ^ Integer.rotateLeft(590695779, ch & 31);
                s0 -= s0 * s0 - (s1 + 590695779);
            }
            s0 = (s0 ^ s1 * s1) - (Integer.highestOneBit(this.seed) ^ s1);
            // Subtracting s1 - 590695779 from s1 leaves it equal to 590695779, so the cut test
            // below varies only with s0.
            s1 -= s1 - 590695779;
            cur.append(ch);
            if (((Integer.rotateLeft(590695779, 5) - s1 ^ s0) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Rebuilds the map with keys prefix + key + hex suffix, in input order; s0 stays equal to seed
     * and s2 carries state from one entry to the next.
     */
    public Map<String, String> transformKeys(Map<String, String> input, String prefix) {
        int s0 = this.seed;
        Integer.reverse(s0);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int s2 = 590694948;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int r = Integer.rotateRight(s0, s2 & 31);
            // - binds tighter than ^, so this is r ^ (s2 - r).
            int s1 = r ^ s2 - r;
            int i = 0;
            while (i < 1) {
                if (s1 * s2 <= 1) {
                    s2 -= ((s0 | s1) ^ s0 & 0x365) + ((s0 | s2) ^ s0 & 0x12D);
                } else {
                    s1 += s1 ^ s1;
                }
                i++;
            }
            int rot = s1 & 31;
            Integer.rotateRight(s1, rot);
            s2 = Integer.bitCount(s1) ^ s1;
            // & 0x1BD applies before ^, and the final & 3 gives 0 to 3, each with its own case.
            int b = ((s2 | this.seed) ^ s2 & 0x1BD) & 3;
            if (b == 0) {
                // The key's hash enters the suffix only in this case; in the other cases the
                // suffix comes from the running state alone.
                s1 -= (s0 ^ this.seed) + (kh ^ s0);
            } else if (b == 1) {
                s1 += s1 >>> rot ^ s2 * s2;
            } else if (b == 2) {
                s2 = (s0 - s0) ^ s2;
            } else {
                s2 = ((s2 | s0) ^ s2 & 0x202 ^ (s1 + s1) * 299) ^ s2;
            }
            int t = s1 - (s0 + s1) * 853;
            int v = Integer.rotateLeft(s2, 5) + t ^ s0;
            // As in prefixKeys, the hex suffix can make two composed keys equal, and then the
            // later value replaces the earlier one.
            String key = p + k + Integer.toHexString(v);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rebuilds the map with keys prefix + key + hex suffix; the key's hashCode enters both u and
     * s2, and s0, s1, s2 carry over from entry to entry.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int s0 = this.seed;
        int s1 = 0x23354db6 ^ Integer.bitCount(s0);
        int s2 = 590695862;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = s0 ^ (Integer.reverse(s0) ^ s0) - (s2 + s1) * 715;
            // t ^ t is 0, so u is -(s1 + kh) * 827 with wrap-around.
            int u = (t ^ t) - (s1 + kh) * 827;
            // Read as (t - kh) & 3, giving one of the four cases before the final else.
            int b = t - kh & 3;
            if (b == 0) {
                t ^= Integer.lowestOneBit(s1);
            } else if (b == 1) {
                s1 -= (this.seed + t) * 47;
            } else if (b == 2) {
                u -= Integer.rotateRight(u, t & 31) ^ Integer.rotateLeft(u, t & 31);
            } else if (b == 3) {
                s1 ^= Integer.rotateRight(u, kh & 31);
            } else {
                s1 -= (t >> (t & 31)) - (t + kh) * 375;
            }
            // Java groups this as u ^ (s1 + kh + rotateLeft(t, ..)) ^ ((t ^ (t & 0x3B7)) +
            // rotateLeft(s1, ..)).
            s2 = u ^ s1 + kh + Integer.rotateLeft(t, kh & 31) ^ ((t | t) ^ t & 0x3B7) + Integer.rotateLeft(s1, t & 31);
            s0 = t ^ (this.seed * s2 ^ (t ^ s2));
            int v = Integer.rotateLeft(s2, 24) - s1 ^ s0;
            String key = p + k + Integer.toHexString(v);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long; each element updates the state through its high and
     * low halves, and a null or empty array returns the value from the seed alone.
     */
    public long foldLongs(long[] arr) {
        int s0 = this.seed;
        int s1 = 0x23354ccd ^ Integer.bitCount(s0);
        int s2 = 590695629;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the two 32-bit halves together: 0x0000000100000002 gives 1 ^ 2 = 3.
            int w = (int) (v ^ (v >>> 32));
            int t = s1 - (s2 - s0);
            for (int j = 0; j < 2; j++) {
                s0 ^= this.seed + s2 == 16 ? (s2 + s2) * 503 + (t << (s0 & 31)) : (s0 ^ s2) - t * t;
            }
            s1 = t + (Integer.lowestOneBit(w) ^ t ^ (Integer.lowestOneBit(s0) ^ t)) - ((this.seed | s2) ^ s2 & 0x2D0);
            // The rotation distance comes from w, so elements with equal folded halves rotate s0
            // alike.
            s2 = Integer.rotateLeft(s0, w & 31);
            for (int k = 0; k < 4; k++) {
                if (((s2 | this.seed) ^ s2 & 0x272) <= s2) {
                    s2 = (s2 | s1) ^ s1 & 0x231 ^ this.seed + s1;
                } else {
                    s2 -= ((s0 | s0) ^ s0 & 0x12E) - (s1 - s1);
                }
            }
        }
        // The high word comes from (rotateLeft(s2, 17) - s1) ^ s0 and the low word is s2, masked
        // so it does not sign-extend.
        return ((long) (Integer.rotateLeft(s2, 17) - s1 ^ s0) << 32) ^ (s2 & 0xFFFFFFFFL);
    }

    /**
     * Builds a twelve-slot tally over the first 64 characters in order; each character adds 1 to 4
     * to one slot chosen from the state.
     */
    public int[] bucketCharsTwelve(String s) {
        int s0 = this.seed;
        int s1 = 0x23354dc3 ^ Integer.reverse(s0);
        int s2 = 590695875;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] b = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = s2 ^ Integer.rotateRight(s0, s1 & 31);
            s2 = t + (s1 + ch ^ t * t);
            s1 ^= s2 ^ s1;
            int[] arr = {s2 >> (s0 & 31), s2 >> (ch & 31), (s0 | s2) ^ s0 & 0x20E, s1 + s0};
            for (int part : arr) {
                s1 = part ^ s0;
            }
            for (int j = 0; j < 4; j++) {
                s1 -= s0 - ch + s0 * s2;
                s2 = (s2 ^ this.seed) - (s0 + s1);
            }
            s0 += ((s0 | s0) ^ s0 & 0x1AA) + (s1 + s2);
            int y = Integer.rotateLeft(s2, 1) - s1 ^ s0;
            // Masking the sign bit keeps the slot index in 0..11.
            int idx = (y & 0x7FFFFFFF) % 12;
            b[idx] = b[idx] + ((s1 & 3) + 1);
        }
        return b;
    }

    /**
     * Maps each of the first 32 ints to a new int; s0 is reset to s2 + x after every element, so
     * each input flows into the next element's state.
     */
    public int[] mixInts(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int s0 = this.seed;
        int s1 = 0x23354c24 ^ Integer.reverseBytes(s0);
        int s2 = 590695460;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = s2 - (Integer.rotateRight(s0, s1 & 31) - ((s0 | x) ^ s0 & 0x17D));
            s2 = t ^ (Integer.reverse(s0) ^ t ^ (Integer.reverseBytes(s1) ^ t));
            for (int j = 0; j < 4; j++) {
                // The product wraps and is compared as signed, so the branch can change between
                // rounds as s0 grows.
                if ((s0 + this.seed) * 595 >= s1) {
                    s0 += s0 - this.seed;
                } else {
                    s2 += s0;
                }
            }
            s0 = s2 + x;
            // Operators group as (rotateLeft(s2, 22) - s1) ^ s0.
            out[i] = Integer.rotateLeft(s2, 22) - s1 ^ s0;
        }
        return out;
    }

    /**
     * Hashes one int with seed; the first branch depends on the popcount of a fixed constant XORed
     * with s1, so it varies with the bit count of seed ^ arg.
     */
    public int hashInt(int arg) {
        int s0 = this.seed ^ arg;
        int s1 = 0x23354d00 ^ Integer.bitCount(s0);
        int s2 = 590695680;
        int b = Integer.bitCount(590695680) ^ s1;
        if ((b & 3) == 0) {
            s2 = 590695680 - (s1 - s0);
        } else if ((b & 3) == 1) {
            s0 += Integer.rotateLeft(590695680, s0 & 31);
        } else {
            s1 -= s0 - s1;
        }
        // << binds tighter than ^, so this is s0 + (s2 ^ s1 ^ (s0 << (s0 & 31))).
        int w = s0 + (s2 ^ s1 ^ s0 << (s0 & 31));
        // (w & 0x256) ^ w clears the 0x256 bits of w.
        int t = w & 0x256 ^ (w | w);
        for (int m = 4; m > 0; m--) {
            if ((Integer.reverse(m) ^ s1) <= t) {
                s1 = s2 >>> (t & 31);
            } else {
                s1 ^= (this.seed | s1) ^ s1 & 0x8A;
            }
        }
        int u = s2 + ((s1 ^ t) - (s1 - t));
        // Groups as ((arg ^ u) + (u + s1)) ^ (rotateLeft(u, 21) - s1).
        return (arg ^ u) + (u + s1) ^ Integer.rotateLeft(u, 21) - s1;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived int equals target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int s0 = this.seed ^ target;
        int s1 = 590695177;
        int s2 = Integer.reverse(s0) ^ 0x23354b09;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (s0 | s2) ^ s2 & 0x22D ^ (s2 >> (this.seed & 31)) - (s1 + s2) * 281;
            s0 = t ^ (Integer.bitCount(t) ^ s2) - (t - s1);
            // The shift runs before & 3: (s1 >> (s1 & 31)) & 3.
            int b = s1 >> (s1 & 31) & 3;
            if (b == 0) {
                s0 += s1 ^ s0;
            } else if (b == 1) {
                s1 += s1 ^ s2;
            } else {
                s0 += (s1 | s2) ^ s1 & 0xAF;
            }
            s2 ^= Integer.bitCount(s1) ^ s1 ^ s2 * s1;
            s1 += s1 + s1 ^ (Integer.reverse(s0) ^ s1);
            int m = Integer.rotateLeft(s1, 14) - s2 ^ s0;
            if (m == target) {
                matched = i;
            }
        }
        return matched;
    }

    /**
     * Builds an eight-slot tally over the first 64 characters; each character adds 1 to 4 to slot
     * (x & 0x7FFFFFFF) % 8.
     */
    public int[] charBucketsEight(String s) {
        int s0 = this.seed;
        int s1 = 0x23354ccf ^ Integer.bitCount(s0);
        int s2 = 590695631;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] b = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int k = 0; k < 4; k++) {
                // >>> treats s1 as unsigned, so a negative s1 shifted by at least 1 becomes
                // positive and fails this test.
                if ((s1 >>> (s1 & 31)) < s1) {
                    s2 += (s0 | s1) ^ s0 & 0x23F;
                } else {
                    s1 ^= (this.seed + s1) * 209 + (Integer.reverseBytes(s1) ^ s2);
                }
            }
            int t = (s0 + s2) * 451 ^ s2 * this.seed;
            s0 = t - (((ch | s1) ^ s1 & 0xA1) - (t - s2)) - (s1 ^ this.seed);
            int x = Integer.rotateLeft(s2, 22) + s1 ^ s0;
            int idx = (x & 0x7FFFFFFF) % 8;
            b[idx] = b[idx] + ((s1 & 3) + 1);
        }
        return b;
    }

    /**
     * Groups up to 32 values under keys 0..4, in order of first appearance; each stored value is v
     * XORed with the s2 current at that step.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int s1 = 590695716;
        int s2 = 0x23354d24 ^ Integer.reverse(this.seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int s0 = s2 + s1;
            s1 = s1 - ((s0 << (v & 31)) + s0) ^ s2 + s2;
            // - binds before &, giving (s2 - s1) & 3 in 0..3.
            int r = s2 - s1 & 3;
            if (r == 0) {
                s1 += (s1 + s0) * 201;
            } else if (r == 1) {
                s2 ^= Integer.reverseBytes(s2);
            } else if (r == 2) {
                s1 -= s0 - this.seed;
            } else if (r == 3) {
                s2 += Integer.rotateLeft(s1, s0 & 31);
            } else {
                s0 += s1 >>> (s0 & 31);
            }
            // Masking the sign bit keeps the key in 0..4.
            int b = ((s0 ^ Integer.rotateLeft(s1, 28) - s2) & 0x7FFFFFFF) % 5;
            List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(b, lst);
            }
            // s2 may differ at every step, so recovering v needs the s2 for that exact position.
            lst.add(v ^ s2);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces that concatenate back to them, ending a
     * piece when bit 2 of the test value is zero.
     */
    public List<String> splitSegments(String s) {
        int s0 = this.seed;
        int s1 = 0x23354bc4 ^ Integer.bitCount(s0);
        int s2 = 590695364;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char ch = input.charAt(i);
            s2 -= ((Integer.reverse(this.seed) ^ s0) - (s1 + (s1 - s2) - ch) + s2) * 129 + (s0 >>> (this.seed & 31));
            int rot = s0 & 31;
            s1 = (s0 + ch) * 505;
            parts[0] = s1 - s2;
            parts[1] = s0 + s2;
            for (int j = 0; j < 2; j++) {
                s2 ^= (parts[j] + s0) * 891 ^ Integer.rotateRight(s2, rot);
            }
            // Compared as signed ints after wrap-around of s0 - ch.
            if (s0 - ch <= s2) {
                s0 = Integer.reverse(s1) ^ s2 ^ s1 >> rot;
                s1 = Integer.rotateRight(s2, this.seed & 31) ^ s0 - this.seed ^ s1;
            } else {
                s2 -= (s0 | s1) ^ s0 & 0x3BA;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(s2, 24) ^ s0 ^ s1) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character; the output takes u, not a
     * persistent s0, as its last XOR term.
     */
    public String scrambleText(String s) {
        int s1 = 0x23354c22 ^ Integer.reverseBytes(this.seed);
        int s2 = 590695458;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            s2 += (s1 | ch) ^ s1 & 0x266;
            int t = (Integer.reverseBytes(s2) ^ s2) - (this.seed + s1);
            int u = t ^ (Integer.highestOneBit(s1) ^ s2) + (t << (s1 & 31));
            for (int k = 3; k >= 0; k--) {
                // The loop counter k enters through u | k, so the four rounds differ even with the
                // same s2 and u.
                s1 = Integer.rotateLeft(s2, s1 & 31) - (s2 ^ u) + ((u | k) ^ u & 0x2F9);
            }
            Integer.highestOneBit(u);
            Integer.rotateRight(u, s1 & 31);
            Integer.bitCount(s2);
            for (int k = 0; k < 3; k++) {
                s1 = s1 * s2 + ((s2 | s2) ^ s2 & 0x2A2);
            }
            s1 -= ch + u ^ (Integer.lowestOneBit(s1) ^ u);
            int x = Integer.rotateLeft(s2, 23) + s1 ^ u;
            // Each character is in 32..95, from space to underscore.
            sb.append((char) (32 + (x & 63)));
        }
        return sb.toString();
    }

    /**
     * Returns running sums: out[i] is the wrapped total of the first i + 1 derived 64-bit terms.
     */
    public long[] prefixSumLongs(int[] arr) {
        int s0 = this.seed;
        int s1 = 0x23354bc3 ^ Integer.bitCount(s0);
        int s2 = 590695363;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = s1 - ((s0 << (this.seed & 31)) + ((s1 | s2) ^ s1 & 0xD));
            int rot = v & 31;
            s0 = (s0 >> rot) + (s0 & 0xA5 ^ (s0 | s2));
            for (int k = 2; k >= 0; k--) {
                int u = s0 - (s0 - t);
                s0 = u + (this.seed + u ^ s2 * k);
            }
            int w = (this.seed + s2) * 983;
            s1 = w - (s2 ^ s2 ^ (w ^ v));
            int y = Integer.reverseBytes(s1) ^ s2 ^ Integer.rotateRight(s1, s0 & 31);
            // The other branch is taken only when the masked state equals the element itself.
            if (((s0 | s1) ^ s0 & 0x3B3) != v) {
                s1 ^= Integer.rotateRight(y, rot);
                s2 = y ^ s0 - s1 - (v ^ s1);
            } else {
                s2 = s0 - this.seed;
            }
            // The long cast comes before << 32, and the mask keeps s2 from sign-extending into the
            // high word.
            acc += ((long) (Integer.rotateLeft(s2, 9) + s1 ^ s0) << 32) ^ (s2 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters walked from the end, so output position i reflects input
     * position n - 1 - i.
     */
    public String reverseScramble(String s) {
        int s0 = this.seed;
        int s1 = 0x23354b62 ^ Integer.bitCount(s0);
        int s2 = 590695266;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = s1 + (s2 + ch);
            int u = (t & 0x3D3 ^ (t | t)) + ((this.seed | s2) ^ s2 & 0x26F) ^ s2;
            s2 = u - (u + s0) * 241;
            s0 += s2;
            s1 = (s2 ^ s0) + s2 * ch;
            for (int k = 0; k < 4; k++) {
                // & binds before ^, so each round subtracts (s1 | ch) ^ (s1 & 0xD8).
                s0 -= (s1 | ch) ^ s1 & 0xD8;
                s1 = s1 & 0x295 ^ (this.seed | s1) ^ s2 + this.seed;
            }
            int x = Integer.rotateLeft(s2, 7) + s1 ^ s0;
            sb.append((char) (32 + (x & 63)));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed, then takes the GCD of two positive longs derived from |a| and |b| and
     * XORs it with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int s0 = a ^ b ^ this.seed;
        int s1 = 0x23354c5e ^ Integer.bitCount(s0);
        int s2 = 590695518;
        for (int i = 0; i < 4; i++) {
            if ((s1 ^ s1) < 16) {
                s1 ^= s1 - a - (Integer.highestOneBit(s2) ^ s0);
            } else {
                s2 += s1 + s1 + (s1 - s0);
            }
        }
        int m = s0 + s2 - ((s1 - (s0 ^ s0 ^ Integer.rotateLeft(s2, s0 & 31)) | s0) ^ s0 & 0x8A);
        int w = s0 ^ Integer.bitCount(this.seed);
        if ((w + this.seed) * 469 < s2) {
            w = w + s2 * a - (this.seed + m);
        } else {
            m = (s2 >> (w & 31)) - (m << (this.seed & 31));
        }
        // Widening to long before abs keeps Integer.MIN_VALUE at 2147483648, and the +1 makes x
        // and y at least 1, so the loop ends and the GCD is at least 1.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (s2 & 0xFF) + 1L;
        // greatest common divisor of x and y
        while (y != 0L) {
            // With x = 12 and y = 18: r = 12 gives (18, 12), r = 6 gives (12, 6), r = 0 gives (6,
            // 0), and x ends as 6.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // 32 high bits of the result.
        return x ^ (w ^ Integer.rotateLeft(s2, 17) ^ m);
    }

    /**
     * Builds a thirteen-slot tally over the first 64 characters; each character adds 1 to 4 to
     * slot (value & 0x7FFFFFFF) % 13.
     */
    public int[] bucketCharsThirteen(String s) {
        int s0 = this.seed;
        int s1 = 0x23354ba3 ^ Integer.reverse(s0);
        int s2 = 590695331;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] b = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = (s1 & 0x312 ^ (s1 | s0)) + Integer.rotateLeft(s2, this.seed & 31);
            int u = t ^ (t + s0) * 149;
            for (int j = 0; j < 3; j++) {
                // + binds before ^, so this is (u + u + ch) ^ (s0 ^ seed).
                u += u + ch ^ (s0 ^ this.seed);
                s0 -= u ^ this.seed;
            }
            int w = u + ((Integer.reverse(u) ^ s0) + (u ^ s0));
            s2 += ((s2 | s2) ^ s2 & 0xD3) - (this.seed + s0);
            s1 = w + ((w | s2) ^ w & 0x5E);
            int idx = ((Integer.rotateLeft(s2, 23) - s1 ^ s0) & 0x7FFFFFFF) % 13;
            b[idx] = b[idx] + ((s1 & 3) + 1);
        }
        return b;
    }

    /**
     * Derives one int for each of the first 32 inputs and returns them sorted, ascending by
     * default or descending when the flag is set.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int s1 = 0x23354a53 ^ Integer.reverseBytes(this.seed);
        int s2 = 590694995;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (s2 >> (v & 31)) + (Integer.highestOneBit(v) ^ s1);
            s1 += t + s1 + (s2 << (s1 & 31));
            for (int j = 0; j < 4; j++) {
                s1 ^= s2 - this.seed;
                t -= s2 >> (t & 31) ^ ((s1 | s1) ^ s1 & 0x3B);
            }
            int[] parts = {s1 ^ t, v + t, Integer.reverse(s2) ^ s1};
            for (int j = 0; j < 3; j++) {
                t = t ^ s1 ^ parts[j] + s2;
            }
            s2 ^= Integer.rotateLeft(s1, t & 31) - (s2 ^ t);
            out[i] = Integer.rotateLeft(s2, 1) + s1 ^ t;
        }
        // Selection sort: [3, 1, 2] ascending swaps 1 to the front for [1, 3, 2], then 2 into
        // index 1 for [1, 2, 3]. Strict comparison keeps the first of equal values as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap leaves out unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

}
