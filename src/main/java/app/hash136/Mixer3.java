package app.hash136;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransformer;

/**
 * Mixes ints, strings, arrays and maps through seed-driven bit arithmetic.
 */
public final class Mixer3 {
    // Constant key, not read by this class; seed drives every transformation.
    public final long baseKey = 890341791L;
    /**
     * Every method starts its local mixing state from this value, and many read it again inside
     * their loops, so changing it between calls changes all later results. No method here assigns
     * either field.
     */
    public int seed = 931555;

    // Counts trimmed keys, each tagged with a mixed hex digit.
    public Map<String, Integer> countStringKeys(String[] keys) {
        // Walks at most the first 32 keys in order, advancing state, keyx and salt once per key
        // from its hashCode, and counts each trimmed key with a tag appended. A null array yields
        // an empty map; a null entry hashes as 0 and contributes empty text, so its key is the tag
        // alone.
        int state = this.seed;
        int keyx = 890342216;
        int salt = Integer.reverseBytes(state) ^ 0x35118b48;
        // Caps at 32: for a 40-element array only indices 0 to 31 are read, and the remaining keys
        // leave the map unchanged.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            int current = this.seed;
            int folded = state - (salt + current - Integer.rotateLeft(salt, current & 0x1f));
            // Shift binds tighter than ^, so this is folded plus ((folded >> s) ^ keyx * keyx);
            // the product wraps on overflow as ordinary int arithmetic.
            int mixed = folded + (folded >> (this.seed & 0x1f) ^ keyx * keyx);
            int shift = salt & 0x1f;
            keyx = keyx ^ mixed ^ Integer.rotateLeft(salt, shift);
            // The branch depends on both the rotated key state and this key's hash, so equal keys
            // at different positions can take different paths and receive different tags.
            if (Integer.rotateRight(keyx, h & 0x1f) >= salt) {
                int u = salt & 0xa1 ^ (salt | h) ^ (this.seed + mixed) * 423;
                salt = u + ((h | u) ^ u & 0x345);
            } else {
                salt ^= h + keyx ^ keyx >>> shift;
            }
            state = mixed ^ (keyx + mixed) * 581;
            // The tag is the low five bits of the mixed value as lowercase hex, so it runs from
            // "0" to "1f": 26 gives "1a". Because tags differ in length, distinct inputs can form
            // the same text: " a1" trimmed with tag 1 and "a" with tag 17 both give "a11", and
            // then share one count.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(keyx, 3) ^ state ^ salt) & 0x1f);
            // LinkedHashMap keeps the order in which each distinct key was first seen; a repeat
            // only raises its count, so the counts always sum to the number of keys read.
            res.put(key, res.getOrDefault(key, 0) + 1);
        }
        return res;
    }

    public int scrambleIntPair(int a, int b) {
        // Combines both inputs with seed in one XOR, so swapping a and b leaves mixed, h and k
        // unchanged; a is fed in again through t, which breaks that symmetry.
        int mixed = b ^ a ^ this.seed;
        int h = Integer.reverse(mixed) ^ 0x35118d62;
        int k = mixed + (Integer.lowestOneBit(890342754) ^ mixed ^ (Integer.reverseBytes(h) ^ mixed));
        int current = this.seed;
        int t = 890342754 + (a + k + ((k | current) ^ k & 0x1e));
        int salt = t - (((t | current) ^ t & 0x3de) + (k - t));
        // Four rounds; each either folds k into h when h shifted by k's low bits equals salt, or
        // else rewrites salt from h, so only one of the two values changes per round.
        for (int i = 4; i > 0; i--) {
            if (h << (k & 0x1f) == salt)
                h -= (h | k) ^ h & 0x12f;
            else
                salt ^= h - salt;
        }
        int last = this.seed;
        int p = k - (h + (k >>> (last & 0x1f)) + last);
        // Subtraction binds tighter than ^, so this is (rotateLeft(salt, 4) - (p - last)) ^ p.
        return Integer.rotateLeft(salt, 4) - (p - last) ^ p;
    }

    public int[] charHistogram(String s) {
        // Reads the string from its last character backwards, at most 64 characters, and adds a
        // weight to one of six bins per character. A null string is treated as empty and yields
        // six zeros.
        int state = this.seed;
        int keyx = 890342743;
        int salt = Integer.reverse(state) ^ 0x35118d57;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            int mixed = state - ((keyx + salt) * 707 - s.charAt(n - 1 - i) * keyx);
            int current = this.seed;
            keyx ^= Integer.rotateRight(salt, current & 0x1f) ^ keyx >> (current & 0x1f);
            state = mixed ^ keyx - keyx;
            for (int j = 0; j < 3; j++) {
                salt = (Integer.lowestOneBit(salt) ^ state) - (salt + keyx) * 261;
            }
            // Masking with 0x7fffffff clears the sign bit so the remainder is never negative: a
            // mixed value of -7 becomes 2147483641, which lands in bin 1. The weight (salt & 3) +
            // 1 is 1 to 4, so the bins sum to between n and 4n; a two-character string gives a
            // total from 2 to 8.
            hist[((Integer.rotateLeft(keyx, 29) ^ state ^ salt) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return hist;
    }

    public String[] splitChunks(String s) {
        // Cuts the first 64 characters, read forwards, into consecutive pieces at points chosen by
        // the evolving state, so joining the returned pieces gives back that prefix. Null or empty
        // input returns an empty array.
        int state = this.seed;
        int keyx = 890342174;
        int salt = Integer.bitCount(state) ^ 0x35118b1e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            keyx += Integer.highestOneBit(state) ^ keyx ^ (keyx ^ keyx);
            for (int j = 0; j < 4; j++) {
                // Four salt-driven updates of keyx, each also taking in the round number j, before
                // keyx is compared with the current character.
                keyx = keyx + (Integer.reverseBytes(salt) ^ keyx) + (salt - this.seed ^ state - j);
            }
            // highestOneBit(keyx) ^ keyx clears the top set bit; the result is compared with the
            // char code, and only on a mismatch do keyx and salt take in the character.
            if ((Integer.highestOneBit(keyx) ^ keyx) != c) {
                keyx += state * c + (salt >>> (keyx & 0x1f));
                salt ^= (salt ^ state) - (Integer.reverse(c) ^ state);
            } else {
                state ^= Integer.lowestOneBit(salt) ^ salt;
            }
            state ^= state * keyx;
            salt ^= (keyx + keyx) * 781;
            sb.append(c);
            // A cut happens right after the current character is appended, whenever bit 2 of the
            // mixed value is clear, so no piece is ever empty.
            if (((Integer.rotateLeft(keyx, 22) ^ state ^ salt) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this the characters after the last cut would be dropped; the length check avoids
        // adding an empty piece when the final character itself triggered a cut.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public int mixSingle(int a) {
        // A branch on keyx picks how h is formed, one mixing round follows, and the result is
        // rotated and scaled; equal a and seed give the same value.
        int salt = this.seed ^ a;
        int keyx = Integer.bitCount(salt) ^ 0x35118c83;
        int k = 890342531 + Integer.rotateLeft(890342531, this.seed & 0x1f);
        int h;
        // keyx is shifted right unsigned by its own low five bits and compared signed with a; a
        // shift of zero leaves keyx as it is, so the comparison then uses keyx itself.
        if (keyx >>> (keyx & 0x1f) > a) {
            salt += salt * keyx;
            h = keyx >>> (a & 0x1f) ^ keyx - this.seed ^ k;
        } else {
            h = k - ((this.seed | keyx) ^ keyx & 0x20c);
        }
        int acc = ((keyx | h) ^ keyx & 0x16c) - (salt ^ Integer.reverseBytes(h));
        // Counts down from 1, so the body runs exactly once.
        for (int i = 1; i > 0; i--) {
            int current = this.seed;
            acc = current + h ^ (((keyx | acc) ^ keyx & 0x32e) + (h - current) ^ acc ^ Integer.lowestOneBit(h));
        }
        // Evaluated as (rotateLeft((acc + keyx) * 349, 8) - keyx) ^ acc; the multiplication wraps
        // on overflow.
        return Integer.rotateLeft((acc + keyx) * 349, 8) - keyx ^ acc;
    }

    public String[] splitAtMarks(String s) {
        // Uses the same cutting scheme as splitChunks but walks the first 64 characters from last
        // to first, so each piece holds characters in reverse order and pieces come out from the
        // end of the prefix towards its start: if every step cut, "abc" would give "c", "b", "a".
        int state = this.seed;
        int keyx = 890342196;
        int salt = Integer.reverseBytes(state) ^ 0x35118b34;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if (((this.seed | state) ^ state & 0x67) > keyx) {
                int shift = keyx & 0x1f;
                Integer.rotateRight(salt, shift);
                salt = Integer.rotateLeft(state, shift) ^ keyx >> shift;
            } else {
                state -= (state | state) ^ state & 0x25b;
            }
            int t = keyx - ((state | state) ^ state & 0x2d6 ^ Integer.rotateLeft(salt, this.seed & 0x1f));
            keyx = t ^ ((t | state) ^ t & 0xb8);
            int u = salt - (keyx * state + (keyx + c) * 249);
            salt = u & 0x30f ^ (u | c);
            state += ((keyx | keyx) ^ keyx & 0x2cd) + ((keyx | c) ^ keyx & 0x384);
            sb.append(c);
            // A cut needs the low three bits of the mixed value all clear at once, against a
            // single bit in splitChunks.
            if (((Integer.rotateLeft(keyx, 29) ^ state ^ salt) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public String[] splitByParity(String s) {
        // Also scans the first 64 characters backwards, but cuts whenever bit 0 of the mixed value
        // is clear.
        int state = this.seed;
        int keyx = 890342496;
        int salt = Integer.bitCount(state) ^ 0x35118c60;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = salt - ((salt | keyx) ^ salt & 0x324);
            keyx -= state >>> (this.seed & 0x1f) ^ state + c;
            for (int j = 0; j < 2; j++) {
                int u = t ^ (t ^ t);
                t = u ^ ((this.seed | state) ^ state & 0xfc ^ keyx - u);
            }
            for (int j = 0; j < 4; j++) {
                // Four rounds fold keyx into state; the multiply and the doubled keyx both wrap on
                // overflow.
                state = (state ^ (state + keyx) * 497) - (keyx + keyx);
            }
            // salt carries both the latest t and the character into the next step, so each cut
            // decision is computed from every character read so far.
            salt = t - (keyx + c);
            sb.append(c);
            if (((Integer.rotateLeft(keyx, 16) ^ state ^ salt) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public List<String> splitOnPattern(String s) {
        // Forward scan of at most 64 characters, returning a List rather than an array; null input
        // gives an empty list.
        int state = this.seed;
        int keyx = 890342235;
        int salt = Integer.reverseBytes(state) ^ 0x35118b5b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // state * salt equals state when salt is 1 or state is 0; because the product wraps it
            // can also hold otherwise, as state 0x80000000 with any odd salt.
            if (state * salt == state) {
                t = salt >>> (state & 0x1f) ^ this.seed + salt - (state >>> (salt & 0x1f));
            } else {
                t = (keyx ^ Integer.reverse(state)) + (salt ^ state);
            }
            keyx = t - (state + t) * 625;
            state ^= (state | c) ^ state & 0x165 ^ keyx - salt;
            salt += (state | keyx) ^ state & 0x1c8 ^ this.seed + salt;
            sb.append(c);
            // 6 masks bits 1 and 2, so a cut needs both clear; the sum inside binds before the ^.
            if ((6 & (Integer.rotateLeft(keyx, 6) + salt ^ state)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    public long mixLongPair(int a, int b) {
        // Mixes a and b into ints, then derives two positive longs from a and b, reduces them to
        // their greatest common divisor by Euclid's algorithm and XORs in the mixing output.
        int mixed = a ^ b ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int keyx = 890342707;
        int salt = (bits ^ 0x35118d33) + (Integer.reverse(890342707) ^ 0x35118d33);
        for (int i = 0; i < 4; i++) {
            // Four multiplications by the same constant equal one multiplication by its fourth
            // power modulo 2^32.
            mixed *= 890342707;
        }
        int k = mixed << (mixed & 0x1f);
        int current = this.seed;
        // The selector is the product's two low bits, so it is 0 to 3.
        switch (k * current & 3) {
            case 0:
                keyx = 0x35118d33 ^ (((salt | salt) ^ salt & 0x2b3) - (Integer.highestOneBit(k) ^ 0x35118d33));
                break;
            case 1:
                salt -= Integer.bitCount(a) ^ 0x35118d33;
                break;
            case 2:
                keyx = 890342707 - (Integer.rotateRight(k, salt & 0x1f) + (Integer.highestOneBit(k) ^ 0x35118d33));
                break;
            case 3:
                keyx = 0x35118d33 ^ (((0x35118d33 | salt) ^ 0x112) + (salt << (k & 0x1f)));
                break;
            default:
                salt ^= k >> (current & 0x1f);
                break;
        }
        int h = keyx + ((k >>> (k & 0x1f)) - (k - salt));
        int y = k + (k >> (h & 0x1f));
        int z = h ^ (salt ^ y);
        // Math.abs on the widened long avoids the overflow of Math.abs(Integer.MIN_VALUE); adding
        // (y & 0xff) + 1 keeps keya between 1 and 2^31 + 256, so it is never zero.
        long keya = Math.abs((long) a) + (y & 0xff) + 1L;
        long keyb = Math.abs((long) b) + (z & 0xff) + 1L;
        // greatest common divisor
        while (keyb != 0L) {
            // Euclid's steps: keya 6 and keyb 9 go to (9, 6), (6, 3), (3, 0), leaving 3. Both
            // start positive, so the loop ends with keya at least 1.
            long t = keya % keyb;
            keya = keyb;
            keyb = t;
        }
        // The right side is y ^ (rotateLeft(z, 30) + salt), widened to long with sign extension;
        // since the divisor fits in 32 bits, a negative right side sets the upper 32 bits of the
        // result to ones.
        return keya ^ (y ^ Integer.rotateLeft(z, 30) + salt);
    }

    public long mixLongPairAlt(int a, int b) {
        // Same shape as mixLongPair, with a case chosen from a alone and a fixed offset for b.
        int mixed = a ^ b ^ this.seed;
        int salt = Integer.reverse(mixed) ^ 0x351189f1;
        int keyx = mixed + (Integer.reverseBytes(salt) ^ 0x351189f1);
        int current = this.seed;
        int k = salt + salt * current;
        int result;
        // Subtraction binds before &, and the constant leaves remainder 1 mod 4, so the case is (1
        // - a) & 3: a = 0 gives case 1, a = 1 case 0, and a = 2 or 3 the default.
        switch (890341873 - a & 3) {
            case 0:
                result = k - (current + k) * 285;
                break;
            case 1:
                result = k - 2053359154;
                break;
            default:
                result = k ^ (keyx << (current & 0x1f) ^ (Integer.reverse(890341873) ^ k));
                break;
        }
        int y = keyx ^ keyx * keyx;
        long keya = Math.abs((long) a) + (y & 0xff) + 1L;
        // b's offset is fixed, so keyb is |b| + 242: b = -10 gives 252.
        long keyb = Math.abs((long) b) + 241 + 1L;
        // greatest common divisor
        while (keyb != 0L) {
            long t = keya % keyb;
            keya = keyb;
            keyb = t;
        }
        // Evaluated as keya ^ (y ^ (rotateLeft(constant, 19) - result)), with the int
        // sign-extended to long.
        return keya ^ (y ^ Integer.rotateLeft(890341873, 19) - result);
    }

    public double[] scaleDoubles(double[] in) {
        // Scales each of at most 32 doubles by a positive factor taken from the mixing state, so
        // each output keeps the sign of its input; zero stays zero and NaN stays NaN. Null input
        // gives an empty array.
        int state = this.seed;
        int keyx = 890342089;
        int salt = Integer.reverseBytes(state) ^ 0x35118ac9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast applies before the multiplication, so only the low 32 bits of the double's
            // bit pattern are mixed with salt.
            int x = (int) Double.doubleToLongBits(in[i]) * salt;
            int current = this.seed;
            int t = keyx + (x ^ keyx - current);
            keyx = t ^ (state + t ^ (Integer.bitCount(current) ^ state));
            state = (salt | keyx) ^ salt & 0x394;
            for (int j = 0; j < 4; j++) {
                int shift = state & 0x1f;
                // Four rounds, each comparing state shifted by its own low bits signed against
                // salt; only one of salt or state changes per round.
                if (state >>> shift <= salt) {
                    salt = (salt ^ Integer.bitCount(this.seed)) - (this.seed + keyx);
                } else {
                    state += (keyx >>> shift) - (Integer.bitCount(keyx) ^ keyx);
                }
            }
            salt = (salt | state) ^ state & 0x2fc;
            // The numerator ((...) & 0x7f) + 1 runs from 1 to 128 and the denominator |salt| + 1
            // is at least 1, taken in double so Integer.MIN_VALUE does not overflow; with masked
            // bits 63 and salt -3, an input of 2.0 gives 2.0 * 64 / 4 = 32.0.
            out[i] = in[i] * (((Integer.rotateLeft(keyx, 24) + salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    public int mixWithRotation(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed);
        int k = bits ^ 0x35118a60;
        int salt = mixed ^ Integer.rotateRight(890341984, seed & 0x1f);
        for (int j = 0; j < 1; j++) {
            int step;
            if (-138635584 != salt) {
                salt = seed ^ 0x35118a60;
                step = 890341984 + k;
            } else {
                step = (k << (j & 0x1f)) - (890341984 >>> (seed & 0x1f));
            }
            salt += step;
        }
        int t = salt ^ bits;
        int u = (890341984 + a) * 733 - (seed + t) * 353 ^ 0x35118a60;
        int shift = a & 0x1f;
        int w = Integer.rotateRight(t, shift) - Integer.rotateRight(u, shift);
        return Integer.rotateLeft(k * t - (t >> (w & 0x1f)) ^ w, 5) ^ t ^ k;
    }

    public int hashStringWith(String s, int seed) {
        int mixed = seed ^ this.seed;
        int keyx = 890342116;
        int salt = Integer.reverse(mixed) ^ 0x35118ae4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = keyx + (keyx >>> (keyx & 0x1f));
            salt = (Integer.reverse(c) ^ t) + (this.seed + t);
            int shift = salt & 0x1f;
            keyx = t + (mixed >>> shift);
            Integer.rotateLeft(keyx, mixed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mixed += (keyx + mixed) * 517 - Integer.rotateRight(salt, shift);
            }
        }
        return Integer.rotateLeft(keyx, 4) ^ mixed ^ salt;
    }

    public int mixOne(int a) {
        int salt = seed ^ a;
        int keyx = 0x35118b01 ^ Integer.bitCount(salt);
        for (int i = 0; i < 3; i++) {
            Integer.rotateLeft(keyx, a & 0x1f);
            keyx += ((seed | keyx) ^ keyx & 0x328) - (keyx + salt);
        }
        int t = salt + a + ((a | salt) ^ salt & 0x85);
        if (seed + t < 1) {
            keyx -= Integer.rotateLeft(salt, t & 0x1f);
        } else {
            salt -= t ^ 1;
        }
        int u = t - (salt - salt - (t + t));
        int w = u - (salt * u - (u - keyx));
        int r = Integer.reverseBytes(seed) ^ salt;
        return salt ^ Integer.rotateLeft(w, 24) + r;
    }

    public double[] scaleDoublesAlt(double[] in) {
        // For each of at most 32 inputs the result is the input times (m + 1) / (|salt| + 1) with
        // m from 0 to 127, so signs are kept; a null array gives an empty result.
        int state = this.seed;
        int keyx = 890341930;
        int salt = Integer.reverse(state) ^ 0x35118a2a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int current = this.seed;
            int c = salt * current + (keyx ^ Integer.lowestOneBit(current));
            for (int j = 4; j > 0; j--) {
                c = ((c ^ c) == j ? (this.seed + state) * 539 : salt + c) ^ c;
            }
            keyx = salt - salt;
            for (int j = 3; j > 0; j--) {
                if (keyx * state == state)
                    salt += this.seed + state ^ salt - keyx;
                else
                    keyx ^= salt * state ^ salt * salt;
            }
            // Multiplication and division run left to right in double, so in[i] times the
            // numerator is formed first; a very large input can overflow to infinity before the
            // division.
            out[i] = in[i] * (((Integer.rotateLeft(keyx, 11) + salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    public int mixLoop(int a, int b) {
        // Combines a, b and seed, picks one of three adjustments from the low bits of e, runs one
        // conditional round and folds c, e and k into the result.
        int salt = (a ^ b) ^ seed;
        int c = 0x351189c8 ^ Integer.reverse(salt);
        int e = salt - ((Integer.reverse(448) ^ salt) + ((c | c) ^ c & 0x36));
        // 0x1c0 has its two low bits clear, so the selector equals e & 3: e = 6 gives 2 and takes
        // the default branch.
        switch ((e ^ 0x1c0) & 3) {
            case 0:
                e -= 896 - (c + e);
                break;
            case 1:
                c += Integer.rotateRight(e, c & 0x1f) + ((e | 0x1c0) ^ e & 0x3cd);
                break;
            default:
                e -= 448 << (e & 0x1f);
                break;
        }
        int k = 448 + (seed + c) * 839;
        // Runs once with j = 0; the comparison of seed ^ k with c is signed.
        for (int j = 0; j < 1; j++) {
            if ((seed ^ k) >= c)
                e += Integer.rotateLeft(e, a & 0x1f);
            else
                k += (c + e) * 209 + ((k | j) ^ k & 0x304);
        }
        int f = e - (Integer.bitCount(c) ^ k);
        // Evaluated as (rotateLeft(k + (...), 18) + c) ^ f, since + binds tighter than ^.
        return Integer.rotateLeft(k + (Integer.rotateLeft(f, f & 0x1f) - ((seed | f) ^ f & 0x28e)), 18) + c ^ f;
    }

    public List<String> splitWords(String s) {
        // Scans at most 64 characters from the end and returns the pieces as a List, cutting after
        // a character when the two low bits of the mixed value are clear.
        int state = this.seed;
        int keyx = 890342284;
        int salt = Integer.reverseBytes(state) ^ 0x35118b8c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Four rounds subtract a step from keyx; the else branch first overwrites keyx with
            // seed ^ salt, so in that round only the reset and the step decide keyx.
            for (int j = 0; j < 4; j++) {
                int step;
                if ((Integer.bitCount(this.seed) ^ salt) > state) {
                    int current = this.seed;
                    step = salt - current ^ salt + current;
                } else {
                    keyx = this.seed ^ salt;
                    step = salt * state;
                }
                keyx -= step;
            }

            // non-linear combine
            int t = keyx + (Integer.highestOneBit(keyx) ^ salt ^ state >>> (keyx & 0x1f));
            int u = t - (Integer.rotateLeft(t, state & 0x1f) ^ (salt ^ state));
            state += (u | salt) ^ u & 0x21d;
            keyx = u ^ state * salt;
            sb.append(c);
            // + and - bind before ^, so the test is ((rotateLeft(keyx, 24) - salt) ^ state) & 3.
            if (((Integer.rotateLeft(keyx, 24) - salt ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    public int findIndexWithSeed(int[] values, int seed) {
        // The parameter seed shadows the field, so this.seed is written out wherever the field is
        // meant; the parameter is both mixed in and used as the value to match.
        int mixed = this.seed ^ seed;
        int keyx = 890342243;
        int salt = Integer.reverseBytes(mixed) ^ 0x35118b63;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches; a later match overwrites an earlier one, so the result is
        // the last matching index among the first 32.
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = mixed + (this.seed + salt) * 563;
            int y;
            // x is computed from mixed, seed and salt; the element v enters the state only through
            // the else branch, via y.
            if (x >>> (salt & 0x1f) != 15) {
                keyx += keyx + salt - ((x | keyx) ^ x & 0xf4);
                y = salt + salt - (keyx ^ salt);
            } else {
                y = (v | x) ^ x & 0x157;
            }
            int t = x ^ y;
            int u = salt + t + (t ^ keyx);
            keyx ^= Integer.rotateLeft(keyx, u & 0x1f) - (Integer.bitCount(keyx) ^ keyx);
            mixed = (salt + keyx) * 585 + u;
            // Compares with the seed parameter, not the field.
            if ((Integer.rotateLeft(keyx, 8) ^ mixed ^ salt) == seed) best = i;
        }
        return best;
    }

    public int indexOfMatch(int[] values, int seed) {
        // Same search shape as findIndexWithSeed: the seed parameter is the target, and best ends
        // as the last index among the first 32 whose mixed value equals it, or -1.
        int mixed = this.seed ^ seed;
        int keyx = 890342048;
        int salt = Integer.reverseBytes(mixed) ^ 0x35118aa0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shift = x & 0x1f;
            int t = keyx + (salt - keyx ^ mixed >>> shift);
            int u = t - mixed ^ (mixed + salt) * 963;
            // t ^ (x ^ t) cancels t, so keyx becomes the element x itself.
            keyx = t ^ (x ^ t);
            int w;
            if ((Integer.bitCount(u) ^ u) <= salt) {
                w = keyx * keyx;
            } else {
                w = salt - ((this.seed ^ salt) - ((keyx | u) ^ keyx & 0x36f));
            }
            salt = w ^ ((w | u) ^ w & 0x326) + (this.seed ^ keyx);
            mixed = u - ((u << shift) - (Integer.reverseBytes(u) ^ salt));
            if ((Integer.rotateLeft(keyx, 28) ^ mixed ^ salt) == seed) best = i;
        }
        return best;
    }

    public int[] transformInts(int[] in) {
        // Maps each of at most 32 ints to one output int, carrying state, keyx and salt from
        // element to element, so an output is computed from all earlier inputs as well as its own.
        int state = this.seed;
        int keyx = 890342383;
        int salt = Integer.reverseBytes(state) ^ 0x35118bef;
        // A null input gives length 0 and an empty array; longer inputs are cut to 32 elements.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = (salt + keyx*in[i]);
            int u = x - (x ^ state);
            int w = (this.seed | u) ^ u & 0x182 ^ u + u;
            int rot = Integer.rotateRight(u, w & 0x1f);
            int current = this.seed;
            // u ^ (u ^ current) cancels u, so salt equals the seed at this point for every
            // element.
            salt = u ^ (u ^ current);
            keyx = w - (rot - (w ^ current)) + Integer.rotateLeft(salt, salt & 0x1f);
            // bitCount is 0 to 32, but the XOR with state can make the left side any int, so this
            // is a signed comparison against 14.
            if ((Integer.bitCount(keyx) ^ state) >= 14) {
                int shift = keyx & 0x1f;
                salt += Integer.rotateLeft(state, shift);
                state += Integer.rotateRight(keyx, shift);
            } else {
                keyx = keyx ^ Integer.reverse(keyx) ^ this.seed + state;
            }
            out[i] = Integer.rotateLeft(keyx, 17) ^ state ^ salt;
        }
        return out;
    }

    public long[] cumulativeLongs(int[] in) {
        // Produces running sums: each step packs a mixed int in the high half and keyx in the low
        // half of a long and adds it to acc, so out[i] is the sum of the first i + 1 packed
        // values, wrapping on long overflow.
        int state = this.seed;
        int keyx = 890342118;
        int salt = Integer.reverse(state) ^ 0x35118ae6;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int c = in[i];
            int x = state + (state + c + (keyx >>> (c & 0x1f)));
            salt -= keyx >> (salt & 0x1f);
            keyx += Integer.reverse(this.seed) ^ salt;
            // Because the sum wraps, this is not simply c > 0: salt = Integer.MAX_VALUE with c = 1
            // gives MIN_VALUE and fails, salt = MIN_VALUE with c = -1 gives MAX_VALUE and passes,
            // and c = 0 never passes.
            if (salt + c > salt) {
                keyx = Integer.rotateRight(salt, salt & 0x1f) ^ (Integer.lowestOneBit(x) ^ salt);
            } else {
                salt ^= c + keyx;
            }
            int current = this.seed;
            // The selector is salt shifted by seed's low bits, masked to 0 to 3; the default
            // branch handles 3.
            switch (salt << (current & 0x1f) & 3) {
                case 0:
                    salt -= keyx ^ keyx ^ salt - keyx;
                    break;
                case 1:
                    x += keyx ^ x;
                    break;
                case 2:
                    x -= ((current | salt) ^ salt & 0x14c) + Integer.rotateRight(salt, keyx & 0x1f);
                    break;
                default:
                    salt ^= Integer.reverseBytes(keyx) ^ salt;
                    break;
            }
            state = x - ((this.seed + keyx) * 77 ^ (salt + salt) * 963);
            // Precedence makes the added term ((long)(...) << 32) ^ (keyx & 0xffffffffL); the mask
            // stops keyx's sign from spreading into the high half.
            acc += (long) (Integer.rotateLeft(keyx, 29) - salt ^ state) << 32 ^ keyx & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public List<Long> buildLongSequenceShifted(int length) {
        // Emits min(64, max(0, length)) packed longs, with length also mixed into the starting
        // salt: length -5 gives an empty list and 100 gives 64 entries.
        int keyx = 890342040;
        int salt = Integer.reverseBytes(this.seed ^ length) ^ 0x35118a98;
        int k = Math.max(0, length);
        int n = Math.min(64, k);
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int t = salt + (keyx + keyx + (keyx ^ salt));
            salt = t + (keyx * i ^ (t + t) * 661);
            int u = keyx + ((salt ^ salt) - (salt - keyx));
            int w = u - seed;
            keyx = u ^ salt >>> (u & 0x1f);
            for (int j = 0; j < 4; j++) {
                keyx ^= (keyx >> (w & 0x1f)) + ((keyx | keyx) ^ keyx & 0xf3);
                w -= Integer.rotateLeft(keyx, seed & 0x1f) - (w - salt);
            }
            // The upper half is w ^ (rotateLeft(keyx, 9) + salt) and the lower half is keyx read
            // as unsigned.
            out.add((long) (w ^ Integer.rotateLeft(keyx, 9) + salt) << 32 ^ keyx & 0xffffffffL);
        }
        return out;
    }

    public List<Long> buildLongSequenceAlt(int length) {
        // Same length handling as buildLongSequenceShifted, but length enters through seed ^
        // length and the bit count of that value.
        int mixed = seed ^ length;
        int keyx = 890342780;
        int salt = Integer.bitCount(mixed) ^ 0x35118d7c;
        int k = Math.max(0, length);
        int n = Math.min(64, k);
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // i & 0x1f keeps the shift within 0 to 31; Java masks an int shift distance that way
            // anyway, so i = 33 shifts by 1.
            salt ^= (keyx << (i & 0x1f)) - (keyx - keyx);
            int x = mixed + (keyx ^ salt ^ (mixed + mixed) * 993);
            keyx -= salt * x ^ ((salt | i) ^ salt & 0x23f);
            // The selector is the low two bits of a rotated x; values 2 and 3 both take the
            // default branch.
            switch (Integer.rotateLeft(x, salt & 0x1f) & 3) {
                case 0:
                    keyx = x << (x & 0x1f) ^ (keyx - keyx) ^ keyx;
                    break;
                case 1:
                    keyx = (x ^ x) ^ (keyx + salt) ^ keyx;
                    break;
                default:
                    salt = (keyx + keyx) * 627 ^ salt;
                    break;
            }
            mixed = Integer.reverseBytes(seed) ^ keyx;
            out.add((long) (Integer.rotateLeft(keyx, 22) ^ mixed ^ salt) << 32 ^ keyx & 0xffffffffL);
        }
        return out;
    }

    public List<Long> buildLongSequence(int length) {
        // Mixes seed and length, then for each index updates keyx, t or mixed by one of three
        // branches chosen from a rotation of keyx by its own low bits.
        int mixed = seed ^ length;
        int keyx = 890342528;
        int salt = Integer.reverse(mixed) ^ 0x35118c80;
        int k = Math.max(0, length);
        int n = Math.min(64, k);
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int t = salt - mixed - ((mixed | mixed) ^ mixed & 0x2bf);
            switch (Integer.rotateRight(keyx, keyx & 0x1f) & 3) {
                case 0:
                    keyx += Integer.rotateRight(t, i & 0x1f) ^ ((mixed | t) ^ mixed & 0x15a);
                    break;
                case 1:
                    t ^= keyx - t;
                    break;
                default:
                    // highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not
                    // above i: i = 5 gives 4.
                    mixed += (Integer.highestOneBit(i) ^ mixed) - keyx * keyx;
                    break;
            }
            salt = t & 0xc3 ^ (t | keyx) ^ (keyx + keyx) * 267;
            mixed = (mixed + keyx) * 171 ^ (mixed + mixed) * 527;
            out.add((long) (Integer.rotateLeft(keyx, 13) ^ mixed ^ salt) << 32 ^ keyx & 0xffffffffL);
        }
        return out;
    }

    public long mixMatrix(int[][] m) {
        // Folds up to 16 rows of up to 16 ints into one packed long; null rows are skipped without
        // touching the state, and a null or empty matrix returns the packing of the starting
        // values.
        int state = this.seed;
        int keyx = 890342120;
        int salt = Integer.bitCount(state) ^ 0x35118ae8;
        // Only the first 16 rows and 16 columns of each row are read, so a 20 by 20 matrix
        // contributes 256 values.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // A new two-slot array per element; both slots are folded into w below.
                int[] pair = new int[2];
                int v = m[i][j];
                int t = salt + ((state | v) ^ state & 0x4a);
                int u = keyx - (t - state);
                int w = t - (u ^ state);
                state -= u * w + (w ^ 1);
                int z = u ^ ((u | v) ^ u & 0x35e);
                pair[0] = v + w;
                pair[1] = (z | state) ^ z & 0x11e;
                for (int p = 0; p < 2; p++) {
                    w ^= pair[p] + state;
                }
                salt = w ^ w + state;
                keyx = z ^ Integer.rotateLeft(z, salt & 0x1f) + (Integer.lowestOneBit(salt) ^ z);
            }
        }
        // Mixed value in the upper 32 bits, keyx as unsigned in the lower 32.
        return (long) (Integer.rotateLeft(keyx, 23) - salt ^ state) << 32 ^ keyx & 0xffffffffL;
    }

    public long mixMatrixAlt(int[][] m) {
        // Like mixMatrix, but walks each row from its last read column back to the first: with
        // cols = 3 it reads indices 2, 1, 0.
        int state = this.seed;
        int keyx = 890341998;
        int salt = Integer.reverseBytes(state) ^ 0x35118a6e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // Three rounds rebuild salt from state and v and fold it back into state, each
                // round also using its index z.
                for (int z = 0; z < 3; z++) {
                    salt = (state | v) ^ state & 0x2a6;
                    state ^= (salt + z) * 767 - (state + state);
                }
                // An unsigned shift by v's low five bits, so keyx is negative only when v & 0x1f
                // is 0 and salt is negative.
                keyx = salt >>> (v & 0x1f);
                state = (state + keyx) * 299 ^ salt >>> (salt & 0x1f);
                for (int k = 1; k > 0; k--) {
                    int current = this.seed;
                    int x = state + keyx * current;
                    state = x ^ current + x + (keyx + x);
                }
                salt = (salt ^ Integer.rotateRight(salt, keyx & 0x1f)) + (this.seed * keyx ^ keyx - keyx);
            }
        }
        return (long) (Integer.rotateLeft(keyx, 26) + salt ^ state) << 32 ^ keyx & 0xffffffffL;
    }

    public int[] charHistogramWeighted(String s) {
        // Six-bin histogram like charHistogram, read from the last of at most 64 characters, each
        // step adding 1 to 4 to one bin.
        int state = this.seed;
        int keyx = 890342347;
        int salt = Integer.reverse(state) ^ 0x35118bcb;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            salt -= keyx * keyx ^ ((state | keyx) ^ state & 0x223);
            state += c * state + (Integer.highestOneBit(salt) ^ keyx);
            for (int j = 0; j < 2; j++) {
                // Each of the two rounds sets state from keyx alone and then lowers keyx by seed,
                // so state after the loop comes from keyx after one subtraction.
                state = keyx >> (keyx & 0x1f);
                keyx -= this.seed;
            }
            int current = this.seed;
            // The three derived values are folded into keyx in order, each round multiplying keyx
            // plus y[j] by 527 and adding the same rotated salt.
            int[] y = new int[]{
                state + current,
                state * keyx,
                (current + keyx) * 629};
            for (int j = 0; j < 3; j++) {
                int rot = Integer.rotateRight(salt, this.seed & 0x1f);
                keyx = (keyx + y[j]) * 527 + rot;
            }
            // Shift distances are masked to 0 to 31, so a seed whose low five bits are 0 adds
            // state unshifted.
            keyx += state << (this.seed & 0x1f);
            // Same bin rule as charHistogram: clearing the sign bit keeps the remainder in 0 to 5,
            // and the weight is 1 to 4.
            hist[((Integer.rotateLeft(keyx, 15) ^ state ^ salt) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return hist;
    }

    public String[] splitByFlags(String s) {
        // Splits the first 64 characters, read forwards, into pieces; keyx starts from the
        // reversed seed and no separate salt is kept.
        int state = this.seed;
        int keyx = 0x35118c8c ^ Integer.reverse(state);
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);
            int x = state * state - state * c;
            int y = (this.seed + keyx) * 377 + ((keyx | c) ^ keyx & 6);
            keyx += Integer.rotateRight(keyx, keyx & 0x1f) + (y >>> (y & 0x1f));
            int shift = keyx & 0x1f;
            for (int i = 0; i < 2; i++) {
                y ^= x << shift;
            }
            int xShift = x & 0x1f;
            int z;
            // A signed comparison of rotated keyx with x picks how z is formed; only the first
            // branch also lowers y.
            if (Integer.rotateLeft(keyx, xShift) >= x) {
                z = x - (Integer.rotateLeft(y, xShift) ^ x - keyx);
                y -= Integer.reverseBytes(this.seed) ^ keyx;
            } else {
                z = x - (keyx >> (y & 0x1f));
            }
            state = y - (z * c - (z + keyx));
            cur.append(c);
            // Mask 5 tests bits 0 and 2, so a cut needs both clear.
            if (((Integer.rotateLeft(z, 15) - keyx ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public String scrambleString(String s) {
        // Produces one printable character per input character, reading at most 64 from the end; a
        // null string gives an empty result.
        int state = this.seed;
        int keyx = 890342457;
        int salt = Integer.reverseBytes(state) ^ 0x35118c39;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - i - 1);
            state -= salt - c - (state ^ salt);
            // For a seed of 4 or more, or any negative seed, highestOneBit(seed) has its two low
            // bits clear, so the case is just state & 3.
            switch ((Integer.highestOneBit(this.seed) ^ state) & 0x3) {
                case 0:
                    state += (keyx + c) * 289;
                    break;
                case 1:
                    keyx = state - this.seed;
                    break;
                case 2: {
                    int twice = state + state;
                    // twice * 635 + twice * 629 equals twice * 1264 modulo 2^32.
                    state ^= twice * 635 + twice * 629;
                    break;
                }
                default:
                    state -= (salt + keyx) * 903 - (salt + salt) * 115;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                int x = salt + Integer.rotateRight(keyx, this.seed & 0x1f);
                int y = Integer.lowestOneBit(j) ^ keyx;
                salt = (x >>> (this.seed & 0x1f)) + y;
            }
            keyx -= (c | keyx) ^ keyx & 0x2c9 ^ (Integer.bitCount(salt) ^ keyx);
            salt -= salt ^ keyx;
            // Masking to six bits and adding 32 keeps every output char between 32 and 95, space
            // to underscore: a mixed value of 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(keyx, 7) ^ state ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<String, Integer> countStringKeysRotated(String[] keys) {
        // Like countStringKeys: up to 32 keys, trimmed and tagged with a hex value from 0 to 1f,
        // counted in first-seen order; the tag here uses a rotation by 11.
        int state = this.seed;
        int keyx = 890342542;
        int salt = Integer.reverseBytes(state) ^ 0x35118c8e;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            int rot = Integer.rotateLeft(state, h & 0x1f);
            salt -= Integer.highestOneBit(rot) ^ rot;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(salt, this.seed & 0x1f) < salt) {
                    keyx += (keyx + rot) * 219;
                } else {
                    rot = (rot ^ rot) + Integer.rotateLeft(keyx, rot & 0x1f);
                }
            }
            // keyx * keyx wraps and can be negative, so this is a signed comparison with the key's
            // hash.
            if (keyx * keyx >= h) {
                int folded = salt - Integer.rotateRight(salt, keyx & 0x1f);
                salt = folded + (Integer.rotateLeft(folded, this.seed & 0x1f) - (keyx ^ keyx));
            } else {
                rot -= (this.seed | salt) ^ salt & 0x39e;
            }
            int mixed = rot ^ salt * keyx;
            state = mixed - ((salt | mixed) ^ salt & 0xfb);
            keyx -= state + state;
            // Null entries count under their tag alone, and distinct keys that form the same text
            // after tagging share a count.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(keyx, 11) - salt ^ state) & 0x1f);
            res.put(key, res.getOrDefault(key, 0) + 1);
        }
        return res;
    }

    public Map<Integer, List<Integer>> groupInts(int[] values) {
        // Puts each of up to 32 values into one of seven buckets, 0 to 6, storing v ^ salt rather
        // than v; the map lists buckets in the order they first receive a value.
        int state = this.seed;
        int keyx = 890342243;
        int salt = Integer.bitCount(state) ^ 0x35118b63;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = state + (salt * state - (state ^ state)) + salt * salt;
            if (((keyx | salt) ^ keyx & 0x182) <= salt) {
                keyx ^= salt + v + (keyx >>> (v & 0x1f));
                state = mixed ^ ((this.seed | salt) ^ salt & 0xae);
            } else {
                state = mixed + (mixed ^ salt);
            }
            // Four rounds from 3 down to 0, comparing salt shifted right unsigned by the round
            // number with keyx.
            for (int round = 3; round >= 0; round--) {
                if (salt >>> (round & 0x1f) == keyx) {
                    state ^= (this.seed + salt) * 271 ^ state + state;
                } else {
                    salt = keyx + salt - (salt << (this.seed & 0x1f));
                }
            }
            keyx ^= state * state;
            // Clearing the sign bit before % 7 keeps the bucket in 0 to 6: -1 becomes 2147483647,
            // which gives bucket 1.
            int bucket = ((Integer.rotateLeft(keyx, 8) ^ state ^ salt) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is masked with the salt in force after this element, so recovering
            // v needs that same salt.
            list.add(v ^ salt);
        }
        return groups;
    }

    public int mixPair(int a, int b) {
        // Mixes a and b with seed and returns one int built from salt, keyx and seed.
        int mixed = b ^ a ^ seed;
        int salt = Integer.reverse(mixed) ^ 0x35118cd2;
        int keyx = 890342610 - (seed + salt) * 357;
        Integer.reverse(mixed);
        Integer.rotateRight(mixed, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            mixed = seed + keyx;
        }
        // Evaluated as (rotateLeft(..., 25) + salt) ^ mixed.
        return Integer.rotateLeft((seed | mixed) ^ mixed & 0x196, 25) + salt ^ mixed;
    }

    public long mixLongPairRotated(int a, int b) {
        // Like mixLongPair: mixes a and b, derives two positive longs, reduces them to their
        // greatest common divisor and XORs in the mixing output.
        int mixed = a ^ b ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x35118c03;
        int k = mixed - (890342403 + a) * 775;
        int acc = salt + ((k | salt) ^ k & 0x3c3);
        int h = k + ((890342403 >> (a & 0x1f)) + (Integer.bitCount(k) ^ k));
        int keyx = 890342403 + (seed + 890342403) * 609;
        for (int round = 3; round >= 0; round--) {
            // The product wraps and the comparison is signed, so the test holds for every negative
            // product as well as for 0 to 30.
            if ((h + keyx) * 753 < 31) {
                acc ^= Integer.rotateRight(h, acc & 0x1f);
            } else {
                keyx = Integer.rotateLeft(keyx, round & 0x1f) ^ seed * h;
            }
        }
        for (int i = 0; i < 3; i++) {
            // keyx and h do not change here, so three additions equal adding (keyx + h) * 783
            // times 3, modulo 2^32.
            acc += (keyx + h) * 783;
        }
        int tail = acc + (((seed | h) ^ h & 0x199) + (acc - acc));
        // As in mixLongPair, both operands are at least 1, so the loop below ends with keya at
        // least 1.
        long keya = Math.abs((long) a) + (h & 0xff) + 1L;
        long keyb = Math.abs((long) b) + (keyx & 0xff) + 1L;
        // greatest common divisor
        while (keyb != 0L) {
            long t = keya % keyb;
            keya = keyb;
            keyb = t;
        }
        // Evaluated as keya ^ (h ^ (rotateLeft(keyx, 30) - tail)), with the int sign-extended to
        // long.
        return keya ^ (h ^ Integer.rotateLeft(keyx, 30) - tail);
    }

    public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
        // Walks the first 32 values from the last to the first and puts v ^ salt into one of nine
        // buckets, 0 to 8, keyed in first-seen order.
        int state = this.seed;
        int keyx = 890342053;
        int salt = Integer.reverseBytes(state) ^ 0x35118aa5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            state += (this.seed ^ keyx) + (Integer.highestOneBit(state) ^ state);
            int current = this.seed;
            int t = keyx - (salt - current);
            // Rotation then & 3 gives 0 to 3; 2 and 3 both take the last branch.
            int branch = Integer.rotateLeft(t, current & 0x1f) & 3;
            int mixed;
            if (branch == 0) {
                mixed = t + salt - (salt & 0x31a ^ (salt | state));
            } else if (branch == 1) {
                mixed = (this.seed + state) * 729;
            } else {
                mixed = salt - ((Integer.reverse(t) ^ salt) + (salt + salt) * 415);
            }
            for (int j = 0; j < 2; j++) {
                int now = this.seed;
                // Signed comparison; each of the two rounds reads the seed again.
                if ((mixed ^ now) < t) {
                    state ^= state + v - now * mixed;
                } else {
                    state += (state | t) ^ state & 0x254 ^ state * state;
                }
            }
            int folded = t - ((t | t) ^ t & 0x19f);
            salt = mixed - (Integer.rotateLeft(state, v & 0x1f) ^ state + folded);
            keyx = folded - (state - v + (state + v));
            // Sign bit cleared before % 9 keeps the bucket in 0 to 8: -1 gives 2147483647 % 9 = 1.
            int bucket = ((Integer.rotateLeft(keyx, 16) + salt ^ state) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ salt);
        }
        return groups;
    }

    public int[] insertionSortMixed(int[] values, boolean descending) {
        // First maps up to 32 inputs to mixed values, then sorts those in place by insertion sort,
        // ascending unless descending is true; a null input gives an empty array.
        int state = this.seed;
        int keyx = 890342353;
        int salt = Integer.reverse(state) ^ 0x35118bd1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                salt = Integer.highestOneBit(v) ^ keyx;
                keyx -= Integer.rotateLeft(keyx, j & 0x1f) + (state + salt) * 451;
            }
            state = (keyx | keyx) ^ keyx & 0x388;
            keyx ^= salt - state;
            salt = (salt ^ keyx) + (salt >>> (this.seed & 0x1f));
            out[i] = Integer.rotateLeft(keyx, 1) - salt ^ state;
        }
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j;
            // Shifts entries that are larger (or, when descending, smaller) one place right until
            // v's slot is found; equal entries are not passed, so the sort is stable. Ascending
            // [3,1,2]: v = 1 shifts 3 to give [1,3,2], then v = 2 shifts 3 to give [1,2,3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the first slot whose left neighbour does not need to move; j reaches -1
            // when v belongs at the front.
            out[j + 1] = v;
        }
        return out;
    }

    public int[] selectionSortMixed(int[] values, boolean descending) {
        // Builds up to 32 values from the seed, then orders them by selection sort, ascending
        // unless descending is true.
        int state = this.seed;
        int keyx = 0x35118cab ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // input values are not mixed in; only their count matters
            int v = values[i];
            for (int j = 0; j < 3; j++) {
            }
            int t = this.seed ^ keyx;
            state -= (Integer.lowestOneBit(t) ^ t) - Integer.rotateRight(state, state & 0x1f);
            keyx ^= state ^ keyx;
            out[i] = Integer.rotateLeft(t, 5) + keyx ^ state;
        }
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal candidates; each pass fixes position
                // i. Ascending [3,1,2]: pass 0 swaps 1 to the front giving [1,3,2], pass 1 swaps 2
                // in giving [1,2,3].
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int swap = out[i];
            out[i] = out[pick];
            // When pick equals i the swap writes the same value back.
            out[pick] = swap;
        }
        return out;
    }

    public String scrambleStringForward(String s) {
        // Emits one character per position of the first 64 characters, going forwards; each output
        // char is between 32 and 95.
        int state = this.seed;
        int keyx = 890342389;
        int salt = Integer.reverseBytes(state) ^ 0x35118bf5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = keyx - ((keyx ^ keyx) + (state - state));
            salt = t - t - (salt + salt);
            keyx = t * this.seed - (state ^ state);
            for (int j = 0; j < 3; j++) {
                int u = state + (this.seed ^ keyx);
                state = u - ((u + u) * 115 + ((salt | keyx) ^ salt & 0x1d6));
            }
            // bitCount is 0 to 32; XOR with salt and & 3 select one of four updates.
            int branch = 3 & (Integer.bitCount(state) ^ salt);
            if (branch == 0) {
                salt -= this.seed * salt + (state >> (state & 0x1f));
            } else if (branch == 1) {
                salt += salt >>> (keyx & 0x1f);
            } else if (branch == 2) {
                keyx = keyx + salt ^ (this.seed + salt) * 509 ^ keyx;
            } else {
                state = state ^ keyx ^ (Integer.bitCount(salt) ^ salt);
            }
            sb.append((char) (((Integer.rotateLeft(keyx, 6) ^ state ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixSimple(int a) {
        // Combines a with seed through masks and a shift and returns one int.
        int mixed = a ^ this.seed;
        Integer.bitCount(mixed);
        int current = this.seed;
        int t = mixed & 0x36 ^ (mixed | current);
        // The arithmetic shift by seed's low five bits keeps t's sign.
        int u = t >> (current & 0x1f);
        int v = u ^ u ^ 0x35118c65;
        int w = u ^ (v ^ v);
        // w is shifted by its own low five bits: w = 3 gives 24.
        int x = t - t + (w << (w & 0x1f));
        for (int round = 0; round < 1; round++) {
            t += t ^ t;
            w -= t ^ round ^ (x ^ x);
        }
        return t ^ (w ^ Integer.rotateLeft(x, 20));
    }

    public Map<String, Integer> countStringKeysFolded(String[] keys) {
        // Like countStringKeys, but each key's hash enters keyx only after three state rounds, and
        // the tag uses a rotation by 6.
        int state = this.seed;
        int keyx = 890342259;
        int salt = Integer.bitCount(state) ^ 0x35118b73;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            salt ^= (keyx + salt) * 491 + (keyx + state);
            int t = keyx + (Integer.rotateLeft(keyx, salt & 0x1f) - (state - this.seed));
            for (int j = 0; j < 3; j++) {
                // & binds before ^, so the left side is (t | state) ^ (t & 9).
                if (((t | state) ^ t & 9) == t) {
                    state ^= Integer.rotateLeft(salt, t & 0x1f);
                } else {
                    state += salt - state ^ ((state | state) ^ state & 0x36f);
                }
            }
            // state ^ state is 0, so keyx becomes t + h + state.
            keyx = t + (h + state ^ (state ^ state));
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(keyx, 6) - salt ^ state) & 0x1f);
            res.put(key, res.getOrDefault(key, 0) + 1);
        }
        return res;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // Copies a map into a new LinkedHashMap whose keys are prefix + key + a hex tag, in the
        // source's iteration order. A null map gives an empty map and a null prefix counts as
        // empty.
        int state = this.seed;
        int keyx = 890342638;
        int salt = Integer.bitCount(state) ^ 0x35118cee;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is converted the same way
            // below.
            String key = String.valueOf(entry.getKey());
            int rot = Integer.rotateLeft(salt, key.hashCode() & 0x1f);
            int shift = keyx & 0x1f;
            int t = rot - (salt >> shift);
            for (int j = 0; j < 3; j++) {
                state = state - (keyx - t) - Integer.rotateLeft(keyx, shift);
            }
            int u = (keyx + keyx) * 775 + (state - state) ^ keyx;
            keyx = Integer.rotateRight(t, t & 0x1f) ^ (u ^ state) ^ u;
            salt = t - (this.seed ^ keyx ^ Integer.rotateLeft(t, keyx & 0x1f));
            // toHexString gives up to eight lowercase digits without leading zeros, as "1a" for 26
            // or "ffffffff" for -1. If two entries produce the same text, put keeps the first
            // position and the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(keyx, 30) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public Map<String, String> prefixMapKeysRotated(Map<String, String> map, String prefix) {
        // Same contract as prefixMapKeys; here the tag comes from the running state alone, so it
        // follows the entry's position rather than its key.
        int state = this.seed;
        int keyx = 890342271;
        int salt = Integer.reverse(state) ^ 0x35118b7f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = salt - (salt - keyx + keyx * state);
            int current = this.seed;
            salt = (t ^ (t ^ current) ^ current * keyx) - Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                salt -= (keyx ^ keyx) - (Integer.lowestOneBit(keyx) ^ state);
                // Four rotations by seed's low five bits equal one rotation by four times that
                // amount modulo 32.
                keyx = Integer.rotateLeft(keyx, this.seed & 0x1f);
            }
            keyx += this.seed + salt - (keyx - salt);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(keyx, 23) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public Map<String, Integer> countStringKeysMixed(String[] keys) {
        // Like countStringKeys; here the key's hash is added into state before keyx and salt are
        // updated.
        int state = this.seed;
        int keyx = 890341948;
        int salt = Integer.reverse(state) ^ 0x35118a3c;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            state = (state ^ (salt ^ keyx ^ salt * keyx)) + ((k == null ? 0 : k.hashCode()) + salt ^ (this.seed ^ salt));
            // Runs once with round = 0.
            for (int round = 0; round < 1; round++) {
                int t = keyx - (Integer.reverse(keyx) ^ keyx);
                keyx = t ^ salt * t + ((salt | round) ^ salt & 0x94);
            }
            int u = salt ^ (Integer.rotateRight(keyx, state & 0x1f) ^ ((keyx | keyx) ^ keyx & 0xf5));
            salt = u - ((Integer.reverse(state) ^ u) + (keyx + u) * 589);
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(keyx, 19) - salt ^ state) & 0x1f);
            res.put(key, res.getOrDefault(key, 0) + 1);
        }
        return res;
    }

    /**
     * Passes a through a new IntTransformer first; everything after mixes that result with seed,
     * and the transformed value is used again when forming x.
     */
    public int mixWithTransformer(int a) {
        int transformed = new IntTransformer().apply(a);
        int mixed = seed ^ transformed;
        int bits = Integer.bitCount(mixed);
        int keyx = 890341801;
        int salt = bits ^ 0x351189a9;
        int shift = salt & 0x1f;
        // Shift binds before &, so the selector is the low two bits of mixed << shift; any shift
        // of 2 or more clears them and picks case 0.
        switch (mixed << shift & 3) {
            case 0:
                salt ^= Integer.reverseBytes(890341801) ^ 0x351189a9;
                break;
            case 1:
                keyx = Integer.rotateRight(890341801, 9);
                break;
            default:
                mixed -= mixed >>> shift;
                break;
        }
        int t = mixed - (mixed + mixed);
        int u = salt + ((salt + salt) * 625 + (t ^ t));
        int w = keyx ^ (u ^ keyx) + (t + t);
        int x = w + (w - transformed);
        int result;
        // A signed comparison of masked x with t decides how result is formed.
        if (((x | x) ^ x & 0x22c) > t) {
            int y = t + (u << (u & 0x1f));
            result = Integer.rotateLeft(y, x & 0x1f) - x * y ^ y;
        } else {
            result = Integer.rotateRight(t, x & 0x1f) - (t + x);
        }
        // Evaluated as result ^ (rotateLeft(x, 2) - u).
        return result ^ Integer.rotateLeft(x, 2) - u;
    }

    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        // Puts up to 32 values into buckets 0 to 7; the TreeMap returns buckets in ascending key
        // order regardless of which came first.
        int state = this.seed;
        int keyx = 890342360;
        int salt = Integer.reverseBytes(state) ^ 0x35118bd8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (keyx >>> (v & 0x1f) & 3) {
                case 0:
                    state -= salt * salt;
                    break;
                case 1:
                    keyx -= (state | keyx) ^ state & 0x276 ^ keyx - state;
                    break;
                case 2:
                    salt *= keyx;
                    break;
                case 3:
                    keyx += state - this.seed ^ (keyx + state) * 531;
                    break;
                default:
                    state ^= (salt + v) * 785;
                    break;
            }
            int t = salt ^ salt + salt + (keyx + keyx);
            state -= (state + keyx) * 799 + (t ^ keyx);
            salt = t + (keyx ^ v);
            // Sign bit cleared before % 8, so the bucket is the low three bits of the masked
            // value: -1 gives 7.
            int bucket = ((Integer.rotateLeft(keyx, 3) - salt ^ state) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Each list keeps values in input order, stored as v ^ salt with the salt in force
            // after this element.
            list.add(v ^ salt);
        }
        return groups;
    }
}
