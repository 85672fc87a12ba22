/*
 * Turns ints, strings, byte, int and double arrays and string maps into scrambled outputs, using
 * only the instance's seed and fixed integer constants as extra inputs. Each public method copies
 * seed and constants into local variables, runs a few rounds of shifts, rotations, XORs and
 * wrapping multiplications per input element, and builds each output element from that evolving
 * local state. No method writes a field, so calls can come in any order without affecting one
 * another. mixViaHelper also passes its argument through a SeededHasher. Array and string inputs
 * are read only up to 32 elements or 64 characters, while the map methods walk every entry.
 */
package app.hash44;

import app.hash86.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bounded integer, string and collection mixing routines driven by {@link #seed}.
 * Inputs are capped (32 elements or 64 characters) and null inputs are treated as empty.
 */
public final class HashMixer {

    /**
     * Fixed at construction. Inside hashStringWithSeed, the parameter named salt shadows this
     * field, so that method works with the argument instead.
     */
    public final  long salt;
    /**
     * Public and mutable, and every method reads it afresh on each call. No method assigns it, so
     * a caller that changes it between calls changes all later outputs. Methods with a parameter
     * also named seed (transformBytes, mixValue, hashWithSeed, transformBytesAlt) reach this field
     * only through this.seed.
     */
    public int seed;
 
    /**
     * Both fields start from fixed literals, so two fresh instances give identical results until
     * one of them has its seed reassigned.
     */
    public HashMixer() {

        this.salt = 810868717L;
        this.seed = 758457;
    }

    /**
     * Returns one long per step and takes the step count from base itself, so base both seeds the
     * state (through seed ^ base) and sets the list length. acc and state carry across steps, so
     * each element depends on all earlier ones.
     */
    public List<Long> buildLongSequence(int base) {

        int n = this.seed ^ base;
        int reversed = Integer.reverse(n);
        int acc = 810869681;
        int state = reversed ^ 0x3054e3b1;
        List<Long> out = new ArrayList<>();
        // Clamps the length to 0..64: base -5 yields an empty list, base 10 yields ten elements
        // and base 100 yields 64.
        int limit = Math.min(64, Math.max(0, base));
 
        for (int i = 0; i < limit; i++) {
            // & binds tighter than ^, so this is n minus ((state | acc) ^ (state & 0x3de)); the
            // result feeds both inner loops below.
            int step = n - ((state | acc) ^ state & 0x3de);
            Integer.reverseBytes(acc);
            Integer.rotateLeft(state, i & 0x1f);
            for (int j = 0; j < 4; j++) {
                state = Integer.lowestOneBit(seed) ^ acc ^ step - step;
            }
            for (int j = 0; j < 4; j++) {
                acc -= Integer.reverse(seed) ^ step;
                state += step - j - (Integer.lowestOneBit(j) ^ step);
            }
            acc -= (Integer.highestOneBit(state) ^ step) - (step + seed);
            // n is reused as feedback for the next step. It becomes acc times the step index, so
            // on the first step (i = 0) it is 0, and after that the product wraps on overflow.
            n = acc * i;
            // Packs two words: the cast int shifted into the high half, XORed with acc masked to
            // its unsigned low 32 bits. The mask stops a negative acc from sign-extending into the
            // high half. For a high word of 1 and acc of -1, the element is 0x1FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) - state ^ n) << 32 ^ acc & 0xffffffffL));
        }
        return out;

    }

    /**
     * Produces one printable character per input character and reads at most the first 64
     * characters from last to first. The output length is therefore min(length, 64), and a null or
     * empty input gives an empty string. a, b and c carry over between characters, so each output
     * character depends on every character processed before it.
     */
    public String encodeChars(String s) {

        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 810869280;
        int b = bits ^ 0x3054e220;

        String input = (s == null) ? "" : s;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Walks the capped prefix backwards: for "abc" the characters are visited as c, b, a,
            // and only the first 64 characters of a longer string are ever seen.
            char ch = input.charAt(limit - 1 - i);
            int k = b * b - (a - this.seed);
            Integer.rotateLeft(k, ch & 0x1f);
            int shift = k & 0x1f;
            for (int j = 0; j < 3; j++) {
                b = Integer.rotateRight(b, shift) ^ (this.seed + c) * 845;
            }
            c += ch + c;
            a = b - c ^ k;
            for (int r = 0; r < 4; r++) {
                // The square wraps on overflow, so this test compares the low 32 bits of b squared
                // with a. Each of the four rounds either grows c or remixes a.
                if (b * b == a) {
                    c += a;
                } else {
                    a = a ^ Integer.reverseBytes(this.seed) ^ a - this.seed;
                }
            }
            // Keeps the low 6 bits (0..63) and adds 32, so every output character lies between ' '
            // (32) and '_' (95). A mixed value with low bits 0 gives a space; one with low bits 63
            // gives an underscore.
            out.append((char) (((Integer.rotateLeft(c, 28) - b ^ a) & 0x3f) + 32));
        }

        return out.toString();

    }

    /**
     * Combines two ints with the field seed into one int. Both arguments enter m symmetrically,
     * but x alone also sets the rotation distance and is subtracted again, so swapping the
     * arguments can change the result.
     */
    public int mixPair(int x, int y) {

        int m = y ^ x ^ seed;
        Integer.bitCount(m);
        // The low 5 bits of x, 0..31, serve both as the rotation here and as the unsigned shift in
        // the loop below; x = 37 gives 5.
        int shift = x & 0x1f;
        int acc = Integer.rotateRight(810868892, shift) - (m - x);
        // Multiplication binds tighter than &, so the low two bits of (acc + m) * 937 pick one of
        // the four cases.
        int branch = (acc + m) * 937 & 3;
        switch (branch) {
            case 0:
                acc ^= Integer.rotateLeft(m, seed & 0x1f) ^ 0xab715f10;
                break;
            case 1:
                m = m & 0x2ea ^ (x | m);
                break;
            case 2:
                acc += Integer.bitCount(810868892) ^ acc ^ 0xab715f10;
                break;
            case 3:
                break;
            default:
                acc += x ^ m ^ acc + x;
                break;
        }
        int fold = m ^ m;
        // In each of the two feedback rounds, m is recomputed from the current acc, and then acc
        // grows by m * acc with wrapping multiplication.
        for (int r = 0; r < 2; r++) {
            m = (acc >>> shift) - ((seed | fold) ^ fold & 0x1d2);
            acc += m * acc;
        }
        // + binds tighter than ^, so the result is (rotated fold + acc) XOR m.
        return Integer.rotateLeft(fold, 1) + acc ^ m;

    }

    /**
     * Same contract as encodeChars: reads at most 64 characters in reverse and emits one character
     * in ' '..'_' per character read. Its starting constants and round differ, so the two give
     * unrelated strings for the same input.
     */
    public String scrambleText(String s) {

        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x3054e1c4;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        int c = 810869188;

        for(int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            int k = b + ((a ^ this.seed) + (b + b) * 933);
            int t = k + (k + a);
            int shift = a & 0x1f;
            int u = (c ^ ch) - (t >>> shift);

            // Subtraction binds tighter than &, so the selector is (t - seed) & 3, in 0..3.
            switch (t - this.seed & 3) {
                case 0:
                    u -= (t >>> (t & 0x1f)) + (u >> shift);
                    break;
                case 1:
                    a += Integer.lowestOneBit(u) ^ a;
                    break;
                case 2:
                    t += a * ch + a * t;
                    break;
                default:
                    u += Integer.highestOneBit(u) ^ u;
                    break;
            }

            c = (u ^ a + this.seed) - a * a;
            b = t - (c ^ this.seed);
            // The current character reaches a through the rotation distance ch & 0x1f, so the next
            // character's shift depends on this one.
            a += b - this.seed - Integer.rotateLeft(c, ch & 0x1f);
            out.append((char) (((Integer.rotateLeft(c, 12) + b ^ a) & 0x3f) + 32));
        }

        return out.toString();

    }

    /**
     * Counts the first 32 array elements by derived key. Each key is the trimmed element (empty
     * for null) followed by a hex tag from the mixing state, and the value is how many elements
     * produced that exact key. The LinkedHashMap keeps keys in order of first appearance, and a
     * null array gives an empty map.
     */
    public Map<String,Integer>  countHashedKeys(String[] a) {

        int b = this.seed;
        Integer.bitCount(b);

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        Map<String,Integer> m = new LinkedHashMap<>();
        int c = 810869050;
        for (int i = 0; i < n; i++) {

            String s = a[i];

            // A null element contributes hash 0 here and an empty base string below, so it is
            // counted, not skipped.
            int hh = (s == null) ? 0 : s.hashCode();

            // c runs across elements, so an element's tag depends on its position and on earlier
            // elements, not only on its own text.
            int k = (c >> (this.seed & 0x1f)) - (c + this.seed);
            int t = k >>> (c & 0x1f);
            c = t + (this.seed + t) * 461;
            int u = (k + c) * 91 ^ k;
            int v = u + ((Integer.reverseBytes(hh) ^ b) + (b - u));
            int rounds = 2;
            do {
                if (b * c != rounds) {
                    c -= Integer.highestOneBit(hh) ^ b;
                } else {
                    c = v + b + (c + b);
                }
            } while (--rounds > 0);

            // The tag is 0..31, written by Integer.toHexString without padding, so it adds one or
            // two lowercase hex digits: " ab " with tag 26 becomes "ab1a", and with tag 3 becomes
            // "ab3". Because the tag length varies, different strings can share a key, such as "a"
            // with tag 17 and "a1" with tag 1, both "a11".
            String key = ((s == null ? "" : s.trim())) + Integer.toHexString((Integer.rotateLeft(c, 9) + v ^ b) & 0x1f);
            Integer count = m.get(key);

            // The first sighting of a key stores 1; later ones store the old count plus one.
            if (count == null) 
                m.put(key, 1);
            else 
                m.put(key, 1 + count.intValue());
            
        }

        return m;

    }
    
    /**
     * Maps the first 32 ints to an array of the same capped length. b, h and c carry over between
     * elements, so each output depends on its position and on what came before. A null input
     * yields a zero-length array.
     */
    public int[] transformInts(int[] a) {

        int b = this.seed;
        int h = Integer.reverseBytes(b) ^ 0x3054e143;
        int c = 810869059;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        
        int[] out = new int[n];

        for(int i = 0; i < n; i++) {
            int v = a[i];

            for (int j = 0; j < 3; j++) {
                c ^= b + b;
            }
            c ^= c - h + (h + c);

            // & binds tighter than ^; the low two bits of the combined value pick one of the four
            // cases.
            switch (((h | h) ^ h & 0x36b) & 3) { 
                case 0: 
                    b = (b ^ c) + (this.seed + c);
                    break;
                case 1: 
                    h += h - this.seed;
                    break;
                case 2: 
                    b ^= h >> (this.seed & 0x1f);
                    break;
                case 3:
                    c += Integer.rotateRight(b, b & 0x1f) + (Integer.reverseBytes(v) ^ b);
                    break;
                default: 
                    c += h >>> (c & 0x1f) ^ Integer.rotateLeft(c, this.seed & 0x1f);
                    break;
            }
            h += Integer.bitCount(this.seed) ^ h ^ (Integer.bitCount(h) ^ c);
            b -= (b | c) ^ b & 0x9e;
            // Subtraction binds tighter than ^: the stored value is (c rotated left by 23, minus
            // h) XOR b.
            out[i] = Integer.rotateLeft(c, 23) - h ^ b;
        }

        return out;

    }

    /**
     * Scrambles the first 32 bytes into an array of that length, or an empty one for null. The
     * seed parameter shadows the field, and the two combine into the starting value a, so the same
     * bytes give different output under a different argument.
     */
    public byte[] transformBytes(byte[] b, int seed) {
        int a = seed ^ this.seed;
        int h = Integer.reverse(a) ^ 0x3054e294;
        int c = 810869396;

        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so 0xFF arrives here as -1, and x & 0x1f then yields 31.
            byte x = b[i];

            if (Integer.rotateRight(a, h & 0x1f) >= a) {
                c ^= a ^ h;
                h ^= this.seed * a;
            } else {
                // >>= is an arithmetic shift, so a negative a stays negative, and a shift of 0
                // leaves a unchanged.
                a >>= x & 0x1f;
            }
            int t = a + ((h + c) * 151 - a * h);
            c -= x + h;
            int u = t ^ ((this.seed | t) ^ t & 0x246);
            int rounds = 4;
            do {
                int rot = Integer.rotateRight(c, this.seed & 0x1f);
                int w = u + c;
                h ^= rot + w * 41;
                u -= w * 379;
            } while (--rounds > 0);
            a = u ^ (h + h ^ (u ^ u));
            // The cast keeps only the low 8 bits of the mixed int, so the byte may come out
            // negative.
            out[i] = (byte) (Integer.rotateLeft(c, 28) - h ^ a);
        }

        return out;

    }

    /**
     * Like encodeChars, reads at most the first 64 characters from last to first and emits one
     * character in ' '..'_' for each, with its own rounds.
     */
    public String hashText(String s) {

        int a = this.seed;
        int h = Integer.reverse(a) ^ 0x3054e27d;
        String input = (s == null) ? "" : s;
        int limit = Math.min(input.length(), 64);
        int b = 810869373;
  
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            // The unsigned shift binds tighter than ^, so this is h ^ (b >>> (b & 0x1f)).
            int k = h ^ b >>> (b & 0x1f);
            for (int r = 3; r >= 0; r--) {
                b += b - a;
                k ^= a - r;
            }

            // The character enters h only here, by multiplying k, and through the rotation
            // distance below; a character of value 0 makes h zero for this step.
            h = k * ch;
            // & binds tighter than ^: the test is ((h | a) ^ (h & 0x301)) == a.
            if (((h | a) ^ h & 0x301) == a) {
                a ^= h * a - Integer.rotateRight(b, ch & 0x1f);
                b ^= Integer.rotateRight(b, this.seed & 0x1f) - (b - b);
            } else {
                h -= this.seed * b - (a >>> (b & 0x1f));
            }
            a += h - this.seed + (h ^ a);
            out.append((char) (((Integer.rotateLeft(b, 25) ^ a ^ h) & 0x3f) + 32));
        }

        return out.toString();

    }

    /**
     * Builds a new map whose keys are the prefix, the original key as text and a lowercase hex
     * tag, and keeps each value as text. String.valueOf turns null keys and values into "null",
     * and a null prefix counts as empty. There is no entry cap here; entries are visited in the
     * input map's iteration order. Entries whose built keys coincide overwrite one another, so the
     * result can be smaller than the input.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> a, String prefix) {

        int b = this.seed;
        int h = Integer.reverseBytes(b) ^ 0x3054e233;
        int c = 810869299;

        Map<String, String> m = new LinkedHashMap<>();
        if (a == null) return m;

        String p = (prefix == null) ? "" : prefix;
 
        for (Map.Entry<String, String> e : a.entrySet()) {
            String k = String.valueOf(e.getKey());
            int x = k.hashCode();

            int y = h + (Integer.reverse(h) ^ b);
            int z = c | y;
            // & binds tighter than ^, so this compares (c & 0x1ed) ^ z with b as signed ints.
            if ((c & 0x1ed ^ z) >= b) {
                b = b + (z ^ c & 0x2d5 ^ y * y) ^ y << (c & 0x1f);
            } else {
                y += b << (y & 0x1f);
            }
            h = y & 0x370 ^ (y | c);
            // Subtraction binds tighter than &: (c - h) & 3 is 0 or 1 for the first two branches,
            // and values 2 and 3 share the last.
            int branch = c - h & 3;
            if (branch == 0) {
                b += Integer.rotateRight(c, this.seed & 0x1f) + (h + b);
            } else if (branch == 1) {
                c += (b ^ b) - b * h;
            } else {
                h = h - b ^ (c ^ x);
            }
            c ^= x + b ^ c + h;
            // Integer.toHexString writes the tag without padding, in 1 to 8 hex digits: 26 gives
            // "1a" and -1 gives "ffffffff".
            m.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 7) ^ b ^ h), String.valueOf(e.getValue()));
        }

        return m;

    }

    /**
     * Same key shape, null handling and overwrite rule as prefixMapKeys, with a different mixing
     * round. b, h and c carry across entries, so an entry's tag depends on the entries before it
     * in iteration order.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> a, String p) {

        int b = this.seed;
        int h = Integer.reverseBytes(b) ^ 0x3054e004;
        int c = 810868740;

        Map<String, String> m = new LinkedHashMap<>();
        if (a == null) return m;

        String prefix = (p == null) ? "" : p;

        for (Map.Entry<String, String> e : a.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ky = k.hashCode();

            int n = 4;
            do {
                if (c - b < n) {
                    h = (c | ky) ^ c & 0x322;
                } else {
                    b += (c | h) ^ c & 0x2c9 ^ Integer.rotateLeft(h, b & 0x1f);
                }
            } while (--n > 0);

            b ^= c * ky;
            if (b * c < c) {
                c += (b | ky) ^ b & 0x109;
            } else {
                b -= this.seed + c ^ (Integer.lowestOneBit(c) ^ c);
            }
            c = (c + (((h | this.seed) ^ h & 0x39) - (c + b)) + this.seed) * 251;
            int t = h + (Integer.reverse(c) ^ h);
            int u = ky + t;
            h = t + (u ^ u * 493);
            m.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 25) ^ b ^ h), String.valueOf(e.getValue()));
        }

        return m;

    }

    /**
     * Another variant of the prefixed-key builder with the same output shape and collision
     * behaviour. Here the key's hash drives b, h and c from the first step of each entry.
     */
    public Map<String, String>  mapKeysHashed(Map<String, String> a, String p) {

        int b = this.seed;
        int h = Integer.bitCount(b) ^ 0x3054e352;
        int c = 810869586; 

        Map<String, String> m = new LinkedHashMap<>();
        if (a == null) return m;

        String prefix = (p == null) ? "" : p;

        for (Map.Entry<String, String> e : a.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kk = k.hashCode();

            b -= (b + kk) * 849;
            for (int j = 0; j < 2; j++) {
                h -= (Integer.bitCount(kk) ^ b) + Integer.rotateRight(c, c & 0x1f);
                // On the first round j is 0, so b ^= 0 leaves b unchanged; only the second round
                // folds h into b.
                b ^= h * j;
            }
            int y = (h & 0x2bd ^ (this.seed | h)) + ((b | b) ^ b & 0x33f);
            h = Integer.rotateLeft(y, y & 0x1f);
            c += kk ^ h ^ Integer.rotateLeft(c, h & 0x1f);
            m.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 30) - h ^ b), String.valueOf(e.getValue()));
        }

        return m;

    }

    /**
     * Scans the first 32 elements, deriving a value from each element and the running state.
     * Returns the index of the last element whose derived value equals h, or -1 if none does,
     * including for a null or empty array. h also seeds c through seed ^ h, so the target changes
     * the derived values as well as the comparison.
     */
    public int indexOfMatch(int[] a, int h) {

        int c = this.seed ^ h;
        int bits = Integer.bitCount(c);
        int acc = 810868723;
        int state = bits ^ 0x3054dff3;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        int match = -1;

        for (int i = 0; i < n; i++) {

            int x = a[i];
            // The four taps are snapshots of state, acc and c taken before the inner loop, so
            // updates to acc inside it do not alter them.
            int[] taps = {state >> (this.seed & 0x1f), acc << (acc & 0x1f), (c + c) * 207, (c + acc) * 911};
            for (int j = 0; j < 4; j++) {
                acc = (Integer.highestOneBit(acc) ^ c) + (state - taps[j]);
            }
            int t = state - (Integer.rotateRight(c, state & 0x1f) - (state - x));
            int u = acc ^ x * t - Integer.rotateLeft(c, acc & 0x1f);
            c = c - this.seed + ((u | u) ^ u & 0x17);
            acc = (t << (c & 0x1f)) - (u + c);
            state = t - (this.seed ^ c);

            // The scan does not stop on a hit, so a later match replaces an earlier one: hits at
            // indexes 2 and 5 return 5.
            if ((Integer.rotateLeft(acc, 28) - state ^ c) == h) {
                match = i;
            }

        }

        return match;

    }

    /**
     * Returns one long per input element, for up to 32 elements. Each slot holds the XOR of every
     * packed value so far, so packed values p0, p1, p2 give p0, p0 ^ p1, p0 ^ p1 ^ p2. A null
     * array gives a zero-length result.
     */
    public long[] prefixSumLongs(int[] a) {

        int b = this.seed;
        Integer.bitCount(b);

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        long[] out = new long[n];
        int pre = 810869261;
        long total = 0L;

        for (int i = 0; i < n; i++) {
    
            int x = a[i];
            Integer.reverse(this.seed);

            int rounds = 2;
            int h;
            do {
                int t = Integer.reverse(this.seed) ^ b;
                h = t - (b + this.seed);
            } while (--rounds > 0);

            switch ((pre ^ pre) & 3) {
                case 0: 
                    b += h + h;
                    break;
                case 1: 
                    b = (b ^ pre) + (b + h) * 689;
                    break;
                case 2: 
                    pre += b ^ pre;
                    break;
                default: 
                    h ^= (pre ^ this.seed) + (pre + b);
                    break;
            }

            Integer.rotateLeft(pre, this.seed & 0x1f);
            pre = h + b;
            // Packs (rotl(pre, 24) ^ b ^ h) into the high 32 bits and pre's unsigned low 32 bits
            // into the low half, then XORs that into the running total. The mask keeps a negative
            // pre from filling the high half with ones.
            total ^= (long) (Integer.rotateLeft(pre, 24) ^ b ^ h) << 32 ^ pre & 0xffffffffL;
            out[i] = total;

        }

        return out;

    }

    /**
     * Combines n and m with the field seed. n also enters alone through n * h, so mixWithSeed(n,
     * m) and mixWithSeed(m, n) can differ.
     */
    public int mixWithSeed(int n, int m) {

        int k = m ^ n ^ seed;
        int g = Integer.reverseBytes(k) ^ 0x3054e1df;
        int h = 810869215 + (k + g) * 937;
        int r = g - (n * h - (k - g));
        int rounds = 4;
        do {
            // The product wraps, so this is a signed 32-bit comparison. Each of the four rounds
            // either sets k to h (h ^ k ^ k is h) or replaces h with k + r.
            if ((r + h) * 449 <= r) {
                k ^= h ^ k;
            } else {
                h = k + r;
            }
        } while (--rounds > 0);
        int t = h - ((Integer.highestOneBit(h) ^ r) - ((k | r) ^ r & 0x3cb));
        // Addition binds tighter than ^, so the result is (seed + t) ^ rotl(t, 14) ^ r.
        return seed + t ^ Integer.rotateLeft(t, 14) ^ r;

    }

    /**
     * Passes n through a new SeededHasher on every call, then mixes that result with the field
     * seed. No helper instance is kept between calls.
     */
    public int mixViaHelper(int n) {

        int hashed = new SeededHasher().mixOne(n);

        int k = this.seed ^ hashed;
        int m = Integer.reverse(k) ^ 0x3054e271;
        int i = 810869361;
        int a = this.seed;

        // The low two bits of (m | a) ^ (m & 0x220) decide whether m or i is changed before t is
        // derived.
        switch (((m | a) ^ m & 0x220) & 3) {
            case 0: 
                m -= (a + 810869361) * 543;
                break;
            case 1: 
                i = k ^ hashed;
                break;
            case 2: 
                m += (Integer.reverseBytes(k) ^ k) - Integer.rotateRight(810869361, m & 0x1f);
                break;
            case 3: 
                i = (m << (hashed & 0x1f)) - (0x3054e271 ^ Integer.highestOneBit(m));
                break;
            default: 
                i = 810869361 - (k >> (k & 0x1f));
                break;
        }
        int t = i - (Integer.rotateRight(i, hashed & 0x1f) ^ k * hashed);
        Integer.rotateLeft(m, m & 0x1f);

        int u = 4;
        while (u-- > 0) {

        }

        int shifted = t << (t & 0x1f);
        int v = m - (t ^ shifted);
        int w = v + (Integer.highestOneBit(v) ^ t);
        return shifted ^ Integer.rotateLeft(t, 6) ^ w;

    }

    /**
     * Same contract as indexOfMatch, with a different mixing round: the last matching index among
     * the first 32 elements, or -1. h both seeds c and is the target.
     */
    public int findMatchIndex(int[] a, int h) {

        int c = this.seed ^ h;
        int bits = Integer.bitCount(c);
        int pre = 810869684;
        int b = bits ^ 0x3054e3b4;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        int match = -1;

        for (int i = 0; i < n; i++) {
         
            int x = a[i];

            pre ^= Integer.rotateRight(c, c & 0x1f);
            b -= (c | b) ^ c & 0x287 ^ (this.seed + b) * 373;
            for (int j = 0; j < 4; j++) {
                if (c >> (this.seed & 0x1f) == pre) {
                    c += c >>> (this.seed & 0x1f) ^ c + x;
                } else {
                    c -= c + j ^ b * j;
                }
            }

            c *= c;

            if ((Integer.rotateLeft(pre, 8) ^ c ^ b) == h) {
                match = i;
            }

        }
        return match;

    }

    /**
     * Reads at most the first 64 characters from last to first and groups them into chunks. Each
     * chunk therefore holds characters in reverse order, and joining the chunks gives the reversed
     * prefix. A chunk closes whenever the mixed value's low two bits are 0, and leftover
     * characters form a final chunk. A null or empty string yields an empty array.
     */
    public String[] splitChunks(String s) {
   
        int m = Integer.reverse(seed) ^ 0x3054e15d;

        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {

            char ch = input.charAt(n - 1 - i);

            int t = 810869085 - ch ^ (seed + 810869085) * 727;
            int u = (Integer.bitCount(t) ^ 0x3054e15d) - (t ^ m);
            int v = (Integer.highestOneBit(ch) ^ 0x3054e15d) + (Integer.lowestOneBit(m) ^ 0x3054e15d);
            int w = v + 810869085 ^ u - (((seed | 0x3054e15d) ^ 0x118) - 1621738170);
            m = v + (v >>> (v & 0x1f));

            // append returns the same builder, so cur keeps pointing at the chunk being built.
            cur = cur.append(ch);

            // Example: for "abcd", if the test fires after 'c' and after 'a', the chunks are "dc"
            // and "ba".
            if (((w ^ Integer.rotateLeft(810869085, 17) - m) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters read after the last boundary are flushed as one more chunk. If the last
        // boundary fell on the final character, nothing is left and no empty chunk is added.
        if (cur.length() > 0) 
            out.add(cur.toString());

        return out.toArray(new String[out.size()]);

    }

    /**
     * Folds the first 64 characters, read last to first, into one int. The salt parameter shadows
     * the field of that name and combines with the field seed to start the state, so different
     * salts give different hashes for the same text. Null or empty text returns a value from the
     * starting state alone.
     */
    public int hashStringWithSeed(String s, int salt ) {

        int n = salt ^ seed;
        int reversed = Integer.reverse(n);
        int k = 810869439;
        int h = reversed ^ 0x3054e2bf;

        String input = (s == null) ? "" : s;
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
           
            char ch = input.charAt(limit - 1 - i);

            for (int r = 0; r < 1; r++) {
                int t = k ^ n + k;
                k = t - (Integer.reverseBytes(n) ^ h ^ t + t);
            }
            // Shift binds tighter than ^, so k is XORed with (n << (ch & 0x1f)) ^ (n - k); for 'A'
            // (65) the shift distance is 1.
            k ^= n << (0x1f & ch) ^ n - k;
            int u = h - (n * n - (Integer.lowestOneBit(seed) ^ k));
            n = k * u;
            h = u ^ Integer.rotateLeft(u, k & 0x1f) - (Integer.reverseBytes(k) ^ k);

        }
        return Integer.rotateLeft(k, 31) - h ^ n;

    }

    /**
     * The parameter named seed shadows the field here: bare seed means the argument and this.seed
     * means the field. Both take part, so changing either changes the result.
     */
    public int mixValue(int seed) {

        int mixed = this.seed ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 810868863;
        int m = reversed ^ 0x3054e07f;

        switch (mixed - mixed & 3) {
            case 0: 
                mixed = mixed ^ Integer.bitCount(810868863) ^ m >>> (seed & 0x1f);
                break;
            case 1: 
                mixed -= mixed + m ^ (mixed ^ mixed);
                break;
            case 2: 
                mixed += m << 31;
                break;
            case 3: 
                mixed = (m + m) * 135;
                break;
            default: 
                m += Integer.bitCount(mixed) ^ mixed ^ 810868863 << (seed & 0x1f);
                break;
        }

        // In each of the four rounds, acc grows by a value built from mixed, and mixed then folds
        // in acc. i runs 0, 1, 2, 3, so highestOneBit(i) gives 0, 1, 2, 2.
        for (int i = 0; i < 4; i++) {
            acc += mixed - this.seed + (m + m);
            mixed ^= (Integer.highestOneBit(i) ^ mixed) + ((m | acc) ^ m & 0xd3);
        }

        int t = mixed - (m ^ seed);
        int u = t ^ (m << (t & 0x1f) ^ Integer.rotateRight(m, seed & 0x1f));
        int rotated = Integer.rotateLeft(u, m & 0x1f);
        int v = Integer.rotateLeft(acc, u & 0x1f) ^ rotated;
        int w = v + (Integer.highestOneBit(seed) ^ v);
        // + binds tighter than ^: the result is (rotl(acc, 27) + m) ^ w.
        return Integer.rotateLeft(acc, 27) + m ^ w;

    }

    /**
     * Unlike encodeChars, reads the first 64 characters in their own order. It still emits one
     * character in ' '..'_' per character read.
     */
    public String encodeSymbols(String s) {

        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 810869214;
        int b = bits ^ 0x3054e1de;

        String input = (s == null) ? "" : s;
        int limit = Math.min(input.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);

            int loop = 2;
            do {
                int twice = a + a;
                // Integer.reverse moves the character's low bits into the top of the int before
                // mixing, and the two identical rounds fold it in twice.
                b = (twice * 171 + (b ^ Integer.reverse(ch)) ^ c) + twice;
            } while (--loop > 0);

            int t = b ^ (c + a ^ (c + this.seed) * 591);
            c = (a >> (c & 0x1f)) - (a + t + (this.seed ^ t));
            b = (t ^ a) - Integer.rotateLeft(c, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                // A signed comparison of c XORed with the field seed's lowest set bit against c.
                // With a seed of 0 that bit is 0, c ^ 0 equals c, and the else branch runs every
                // round.
                if ((Integer.lowestOneBit(this.seed) ^ c) > c) {
                    b -= a >> (b & 0x1f);
                } else {
                    a -= b - b;
                }
            }

            out.append((char) (((Integer.rotateLeft(c, 25) ^ a ^ b) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Folds n with the field seed. Under wrapping arithmetic h + k == h holds exactly when k is 0,
     * so the first branch runs only for inputs whose k comes out 0.
     */
    public int foldValue(int n) {

        int m = seed ^ n;
        int h = Integer.bitCount(m) ^ 0x3054e318;
        int k = m + (810869528 + n) * 567;
        int t;
        if (h + k == h) {
            t = 810869528 - (k ^ n);
            h = seed * k + (Integer.reverseBytes(t) ^ t);
        } else {
            t = 0x3054e318 ^ Integer.rotateRight(h, n & 0x1f) - 64469808;
        }
        int u = k - ((t + t) * 123 + Integer.rotateRight(t, k & 0x1f)) - (t >>> (n & 0x1f));
        return Integer.rotateLeft(t, 19) ^ u ^ h;

    }

    /**
     * Same running-XOR layout as prefixSumLongs: slot i holds the XOR of the packed values for
     * elements 0..i, for up to 32 elements.
     */
    public long[] buildPrefixLongs(int[] a) {

        int b = this.seed;
        Integer.bitCount(b);

        int limit = (a == null) ? 0 : Math.min(a.length, 32);
        long[] ps = new long[limit];

        int c = 810868788;
        long total = 0L;

        for (int i = 0; i < limit; i++) {

            int x = a[i];
            int t = b - x;
            int u = t ^ t + x;
            for (int j = 0; j < 2; j++) {
                if ((this.seed + c) * 991 == b) {
                    b += c * x;
                } else {
                    c ^= Integer.bitCount(b) ^ b ^ (Integer.highestOneBit(this.seed) ^ b);
                }
            }
            int v = b >> (u & 0x1f) ^ b - u ^ u;
            int rounds = 4;
            do {
                // In the four rounds (rounds = 4, 3, 2, 1), c and v are mixed into each other, and
                // the round count is folded into v.
                c ^= (Integer.reverseBytes(c) ^ v) + (b >>> (c & 0x1f));
                v ^= c ^ rounds;
            } while (--rounds > 0);
            c = b - v;
            // + binds tighter than ^, so the high word is b ^ (rotl(c, 31) + v), and c's unsigned
            // low 32 bits fill the low half.
            total ^= (long) (b ^ Integer.rotateLeft(c, 31) + v) << 32 ^ c & 0xffffffffL;
            ps[i] = total;
    
        }

        return ps;
  
    }

    /**
     * Mixes m with the field seed. m also enters alone in the second loop, so the result is not a
     * function of seed ^ m only.
     */
    public int mixRotate(int m) {

        int mix = seed ^ m;       
        int nm = Integer.reverse(mix);
        int base = nm ^ 0x3054e29d; 
        int k = mix + (nm - Integer.rotateRight(mix, mix & 0x1f));
        int acc = base + (k + base);
        int bound = (k + k) * 493 ^ 0x3054e29d;
    
        for (int i = 0; i < 2; i++) {
            if (k << (bound & 0x1f) != bound) {
                k += bound * k - (bound << (k & 0x1f));
            } else {
                k ^= acc >> (k & 0x1f);
            }
        }

        for (int i = 0; i < 4; i++) {
            if (acc + bound >= k) {
                acc = (Integer.highestOneBit(acc) ^ k) - (k + m) * 291;
            } else {
                bound -= k ^ acc;
            }
        }

        return Integer.rotateLeft(bound, 14) ^ k ^ acc;

    }

    /**
     * Combines a and b with the field seed. a also enters on its own in the branch choice and
     * later terms, so argument order matters.
     */
    public int combineWithSeed(int a, int b) {

        int m = b ^ a ^ this.seed;
        int h = Integer.reverse(m) ^ 0x3054e3a1;
        int c = (0x3054e3a1 ^ (m ^ a)) - Integer.rotateRight(m, this.seed & 0x1f) ^ m >>> (m & 0x1f);
        int s = this.seed;
        int t = m ^ s ^ h >> (s & 0x1f);

        // + binds tighter than &: (t + a) & 3 gives 0 or 1 for the first two branches, and values
        // 2 and 3 both take the last.
        int branch = t + a & 3;
        if (branch == 0) {
            t ^= h - c;
        } else if (branch == 1) {
            t += c - t ^ s + c;
        } else {
            c -= (h + t) * 343 ^ ((t | a) ^ t & 0xdd);
        }

        int fold = c ^ c;
        int u;
        // The subtraction wraps, so a large c minus a very negative a can overflow to a negative
        // value and pass this test.
        if (c - a < 11) {
            u = ((t | c) ^ t & 0x225) - Integer.rotateLeft(fold, c & 0x1f);
            t -= (u | u) ^ u & 0x1d9;
        } else {
            u = (a + t) * 463;
        }
        return Integer.rotateLeft(u, 29) + fold ^ t;

    }

    /**
     * Like encodeSymbols, reads the first 64 characters forwards and emits one character in '
     * '..'_' per character read. lookup starts as the field seed and is remixed every step.
     */
    public String encodeLetters(String s) {
  
        int lookup = this.seed;
        int n = Integer.reverse(lookup) ^ 0x3054e3d1;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
 
        int m = 810869713;

        StringBuilder s2 = new StringBuilder();

        for (int i = 0; i < len; i++) {

            char ch = str.charAt(i);

            // * and - bind tighter than ^: n ^ ((lookup + ch) * 617 - (seed + n)).
            int k = n ^ (lookup + ch) * 617 - (this.seed + n);
            for (int r = 0; r < 4; r++) {
                m ^= k * k ^ k * m;
                k -= k + lookup;
            }
            n = k ^ k * m;
            m ^= m - n - (lookup >> (ch & 0x1f));
            // & binds tighter than ^: (lookup & 0x133) ^ (lookup | seed).
            lookup = lookup & 0x133 ^ (lookup | this.seed);

            // The low two bits of the rotated n pick the case; values 2 and 3 share the default.
            int branch = Integer.rotateRight(n, this.seed & 0x1f) & 3;
            switch (branch) {
                case 0: 
                    n = n & 0xc4 ^ (ch | n) ^ ((m | lookup) ^ m & 0x2d8);
                    break;
                case 1: 
                    n -= this.seed ^ n;
                    break;
                default: 
                    int twice = m + m;
                    m = twice + twice * 437;
                    break;
            }

            s2.append((char) (((Integer.rotateLeft(m, 9) + n ^ lookup) & 0x3f) + 32));

        }

        return s2.toString();
    
    }

    /**
     * A second int mapper with the same length rules as transformInts: first 32 elements, zero
     * length for null. The current value f steers the branch and enters t, u and c directly.
     */
    public int[] transformIntsAlt(int[] nums) {

        int b = this.seed;
        int c = Integer.reverseBytes(b) ^ 0x3054e1a0;
        int x = 810869152;

        int after = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[after];

        for (int i = 0; i < after; i++) {

            int f = nums[i];

            switch (((c | f) ^ c & 0x272) & 3) {
                case 0:
                    c ^= (b + x) * 687;
                    break;
                case 1:
                    c -= (x ^ f) + Integer.rotateRight(x, c & 0x1f);
                    break;
                case 2:
                    c ^= x + x;
                    break;
                case 3:
                    c += this.seed ^ c;
                    break;
                default:
                    x += b - f ^ x >> (this.seed & 0x1f);
                    break;
            }

            // Arithmetic shift by the field seed's low 5 bits. When those bits are 0, XORing b
            // with itself sets b to 0.
            b ^= b >> (this.seed & 0x1f);
            for (int k2 = 0; k2 < 2; k2++) {
                if (b - this.seed != x) {
                    c -= x - x + Integer.rotateLeft(b, this.seed & 0x1f);
                } else {
                    b += (b >> (b & 0x1f)) + ((x | c) ^ x & 0x2d7);
                }
            }

            int t = c - (x * x + (Integer.bitCount(f) ^ x));
            int u = t + ((x + f) * 383 - this.seed * t);
            c = u - (u ^ f) ^ Integer.rotateLeft(b, f & 0x1f) + (b >> (this.seed & 0x1f));
            out[i] = Integer.rotateLeft(x, 16) ^ b ^ c;
            
        }

        return out;

    }

    /** Builds the mixed values and sorts them, largest first when {@code descending} is set. */
    public int[] insertionSortInts(int[] nums, boolean descending) {

        // The first pass fills out with one mixed value per input (up to 32, none for a null
        // array), carrying a, b and m between elements. The sort then reorders those mixed values,
        // not the inputs.
        int m = this.seed;
        int a = Integer.bitCount(m) ^ 0x3054e125;
        int b = 810869029;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int x = nums[i];
            // Both sides wrap. The test fails when a is negative and the sum does not wrap (a =
            // -1, x = 5 gives 4 < 5), or when a positive a wraps the sum past the maximum.
            if (a + x >= x) {
                int t = a - (b + x - (Integer.reverse(x) ^ b));
                a = t ^ ((t + t) * 251 ^ b * t);
            } else {
                b -= b - b;
            }
            m -= ((b | a) ^ b & 0x235) + (b ^ m);
            int f = a - ((Integer.highestOneBit(b) ^ a) + (m - b));

            switch (((b | this.seed) ^ b & 0x330) & 3) {
                case 0:
                    f += b * m;
                    break;
                case 1:
                    b ^= m + m - ((x | m) ^ m & 0x19c);
                    break;
                case 2:
                    m += ((m | b) ^ m & 0x64) - (f + f);
                    break;
                case 3:
                    b = b ^ this.seed ^ f * m;
                    break;
                default:
                    m ^= m ^ x;
                    break;
            }

            a = f ^ b >> (this.seed & 0x1f);
            out[i] = Integer.rotateLeft(b, 19) ^ m ^ a;
       
        }

        if (descending) {

            // Insertion sort: each out[border] is lifted out, smaller values before it shift one
            // slot right, and it drops into the gap. Strict < keeps equal values in input order.
            // Descending on [1, 3, 2]: border 1 gives [3, 1, 2], border 2 gives [3, 2, 1].
            for (int border = 1; border < n; border++) {

                int o = out[border];
                int selected = border - 1;
                while (selected >= 0 && out[selected] < o) {
                    out[selected + 1] = out[selected];
                    selected = selected - 1;
                }
                out[selected + 1] = o;
            }
        } else {

            // The mirror image with > gives ascending order: [3, 1, 2] becomes [1, 3, 2] and then
            // [1, 2, 3], and equal values again keep their order.
            for (int border = 1; border < n; border++) {

                int o = out[border];
                int selected = border - 1;
                while (selected >= 0 && out[selected] > o) {
                
                    out[selected + 1] = out[selected];
                    selected = selected - 1;
                }
                out[selected + 1] = o;
            }
        }
  
        return out;

    }

    /**
     * Same key shape and counting as countHashedKeys: trimmed text plus a one- or two-digit hex
     * tag in 0..31, first-seen order, up to 32 elements, and null elements counted as empty text.
     * The tag comes from a different mixing of the element hashes.
     */
    public Map<String,Integer>  countTrimmedKeys(String[] a) {

        int m = Integer.bitCount(this.seed) ^ 0x3054e1ed;
        int s = 810869229;

        int limit = (a == null) ? 0 : Math.min(a.length, 32);

        Map<String,Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {

            String str = a[i];
            int x = (str == null) ? 0 : str.hashCode();

            m ^= Integer.rotateLeft(m, x & 0x1f);
            int rounds = 2;
            do {
                // Two arithmetic shifts by the field seed's low 5 bits; when those bits are 0, the
                // first round sets m to 0.
                m ^= m >> (this.seed & 0x1f);
            } while (--rounds > 0);
            s ^= s - m - (m + m) * 901;

            // Trimming happens before the tag is added, so " x" and "x" share a base string and
            // get the same key whenever their tags match.
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((s ^ m ^ Integer.rotateLeft(s, 18) ^ m) & 0x1f);
      
            Integer old = map.get(key);
            if (old == null) 
                map.put(key, 1);
            else 
                map.put(key, 1 + old.intValue());
            
        }

        return map;

    }

    /** Builds the mixed values and sorts them, largest first when {@code descending} is set. */
    public int[] insertionSortCopy(int[] nums, boolean descending) {

        // Fills out from the first 32 inputs (none for null), then sorts in place with a single
        // insertion-sort loop that picks the comparison from descending.
        int b = this.seed;
        int c = Integer.reverse(b) ^ 0x3054e394;
        int m = 810869652;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int x = nums[i];

            int t = c - ((b + c) * 543 - (m - m));
            b = m * m;
            c = t ^ Integer.rotateLeft(m, x & 0x1f) - (b >> (this.seed & 0x1f));
            // highestOneBit(c) ^ c clears c's top set bit. For a negative c that bit is the sign
            // bit, so the value compared with x is non-negative.
            if ((Integer.highestOneBit(c) ^ c) > x) {
                m = (m ^ b >>> (c & 0x1f)) - (c - c);
            } else {
                c = c - b + x * b;
            }

            out[i] = Integer.rotateLeft(m, 16) + c ^ b;

        }

        // Same insertion-sort steps as insertionSortInts, with the direction test inside the loop;
        // strict comparisons keep equal values in input order.
        for(int border = 1; border < n; border++) { 
            int o = out[border];
            int selected = border - 1;

            if (descending) {

                while (selected >= 0 && out[selected] < o) {
                    out[selected + 1] = out[selected];
                    selected = selected - 1 ; 
                }
            } else {
                while (selected >= 0 && out[selected] > o) {
                    out[selected + 1] = out[selected];
                    selected = selected - 1 ; 
                }
            }
            out[selected + 1] = o;

        }

        return out;

    }

    /**
     * Mixes n with the field seed in a single pass with no loops. n picks one of three cases
     * through the low two bits of its OR with a constant; values 2 and 3 share the default.
     */
    public int mixShifted(int n) {

        int a = this.seed ^ n;
        int bits = Integer.bitCount(a);
        int c = 810869377;
        int b = bits ^ 0x3054e281;

        switch (((0x3054e281 | n) ^ 0x80) & 3) {
            case 0: 
                c = 1621738754 + this.seed;
                break;
            case 1:
                b += 810869377 - b - (Integer.bitCount(a) ^ b);
                break;
            default: 
                b = (n + 810869377) * 925;
                break;
        }

        int t = Integer.bitCount(a) ^ c;
        return t ^ Integer.rotateLeft(c + (t - t), 25) - (b - (t + b));
    }

    /**
     * Scales the first 32 doubles, or none for a null array. Each value is multiplied by a factor
     * in 1..128 and divided by |counter| + 1 from the mixing state. The factor and divisor are
     * positive and finite, so zero stays zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {

        int counter = Integer.reverse(this.seed) ^ 0x3054e036;
        int c = 810868790;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {

            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 0.0 every bit is
            // zero, so lo is 0.
            int lo = (int) Double.doubleToLongBits(values[i]);

            c = c - (c + c) * 637 - Integer.rotateLeft(counter, this.seed & 0x1f);
            Integer.rotateLeft(c, this.seed & 0x1f);
            int rot = Integer.rotateRight(counter, this.seed & 0x1f);
            if (rot - rot == lo) {
                int t = rot - ((rot | c) ^ rot & 0x39c ^ ((counter | lo) ^ counter & 0x208));
                rot = t + (Integer.reverse(c) ^ t);
            } else {
                c += (Integer.highestOneBit(rot) ^ c) + (Integer.highestOneBit(this.seed) ^ c);
            }

            // & binds tighter than ^; the low two bits of (rot | seed) ^ (rot & 0x2f3) pick how
            // counter or c changes.
            switch (((rot | this.seed) ^ rot & 0x2f3) & 3) {
                case 0:
                    counter = (counter + c) * 627 + (this.seed + rot);
                    break;
                case 1:
                    c += this.seed * rot - (lo + counter) * 659;
                    break;
                case 2:
                    c += c ^ counter ^ (Integer.lowestOneBit(c) ^ rot);
                    break;
                case 3:
                    c ^= Integer.rotateRight(rot, this.seed & 0x1f);
                    break;
                default:
                    counter -= (c >> (rot & 0x1f)) - Integer.rotateLeft(counter, c & 0x1f);
                    break;
            }

            int mix = ((counter | c) ^ counter & 0x381) + Integer.rotateRight(rot, this.seed & 0x1f) ^ rot;
            // The cast to double comes before Math.abs, so a counter of Integer.MIN_VALUE gives
            // 2147483648.0 instead of a negative int, and the divisor is at least 1. Example:
            // value 2.0, masked mix 3 and counter -1 give 2.0 * 4.0 / 2.0 = 4.0.
            out[i] = values[i] * (((mix ^ Integer.rotateLeft(c, 12) ^ counter) & 0x7f) + 1.0) / (Math.abs((double) counter) + 1.0);

        }

        return out;
    
    }

    /**
     * Folds at most the first 64 characters, last to first, into one int. The seed parameter
     * shadows the field; both seed n at the start, and the field is reached only through
     * this.seed. Null or empty text returns a value from the starting state alone.
     */
    public int hashWithSeed(String s, int seed) {

        int n = seed ^ this.seed;
        int bits = Integer.bitCount(n);
        int c = 810869121;
        int k = bits ^ 0x3054e181;

        String input = (s == null) ? "" : s;
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            Integer.rotateLeft(n, k & 0x1f);
            for (int j = 0; j < 3; j++) {
                n -= k + n;
            }
            // reverseBytes moves the character's low byte into the top byte of the int before the
            // signed comparison with k.
            if ((Integer.reverseBytes(ch) ^ n) >= k) {
                n -= Integer.highestOneBit(c) ^ k;
                c = Integer.rotateRight(c, ch & 0x1f);
            } else {
                k += (n | k) ^ n & 0x32c;
            }
            int t = this.seed * c + Integer.rotateLeft(k, n & 0x1f);
            k = Integer.rotateRight(t, c & 0x1f) - (t + c);
            c ^= this.seed + n;

        }

        return Integer.rotateLeft(c, 9) + k ^ n;

    }

    /**
     * Splits the first 64 characters, in their own order, into chunks. A chunk ends after any
     * character for which the mixed value is even, and leftovers form the last chunk, so joining
     * the list gives back that prefix. A null or empty string gives an empty list.
     */
    public List<String> splitOnParity(String s) {

        int a = this.seed;
        int counter = Integer.reverse(a) ^ 0x3054e0cd;
        int m = 810868941;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {

            char ch = str.charAt(i);

            // A new three-element array per character holds snapshots of a and m taken before k is
            // adjusted; the loop then folds each snapshot into k.
            int[] values = new int[3];
            int shift = a & 0x1f;
            int k = counter - (Integer.rotateRight(m, shift) ^ (m + a) * 631);
            values[0] = a << shift;
            values[1] = Integer.bitCount(k) ^ a;
            values[2] = a * m;
            for (int j = 0; j < 3; j++) {
                k -= ((values[j] | k) ^ k & 0x15a) - (m ^ m);
            }
            int t = a - ((this.seed | m) ^ m & 0x2a7);
            a = t ^ Integer.rotateRight(t, m & 0x1f) + (t + k);
            m = m - a ^ k + a;
            counter = k + ((k ^ m) + (k >>> (ch & 0x1f)));

            current = current.append(ch);

            // Only the lowest bit matters: for "abc", if it is 0 after 'a' and after 'c' only, the
            // chunks are "a" and "bc".
            if (((Integer.rotateLeft(m, 10) - counter ^ a) & 1) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) 
            result.add(current.toString());

        return result;

    }

    /**
     * Maps the first 32 bytes to as many bytes, or none for a null array. The seed parameter
     * shadows the field and, with this.seed, starts media.
     */
    public byte[] transformBytesAlt(byte[] source, int seed) {

        int media = seed ^ this.seed;
        int bits = Integer.bitCount(media);
        int m = 810869181;
        int key = bits ^ 0x3054e1bd;

        int limit = (source == null) ? 0 : Math.min(source.length, 32);
    
        byte[] result = new byte[limit];

        for(int i = 0 ; i < limit; i++) {

            byte b = source[i];
            int j = media & 0x1f;

            for(int r = 0; r < 4; r++) {
                m += (this.seed | m) ^ m & 0x217;
            }

            Integer.rotateRight(key, j);
            Integer.highestOneBit(m);

            // The byte is sign-extended before subtraction, so 0xFF subtracts -1, which adds one
            // to key.
            media = key - b;
            int t = m ^ (key ^ key);
            m = media - t + ((t | key) ^ t & 0x33f);

            result[i] = (byte) (Integer.rotateLeft(m, 16) + key ^ media);

        }

        return result;

    }

    /**
     * Same chunking rules as splitOnParity, reading the first 64 characters forwards, but returns
     * an array and closes a chunk when the bit of value 4 in the mixed value is clear.
     */
    public String[] splitOnMask(String s) {

        int a = this.seed;
        int h = Integer.reverseBytes(a) ^ 0x3054e2e1;
        int c = 810869473;

        String input = (s == null) ? "" : s;
        int limit = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] values = new int[2];
            char ch = input.charAt(i);
            values[0] = a + h;
            values[1] = Integer.lowestOneBit(ch) ^ a;
            for (int j = 0; j < 2; j++) {
                h += (Integer.lowestOneBit(values[j]) ^ h) + (a >>> (this.seed & 0x1f));
            }
            h = Integer.reverseBytes(h) ^ c;
            a += (Integer.lowestOneBit(h) ^ h) + (c ^ Integer.reverseBytes(h));
            c = (Integer.reverseBytes(ch) ^ a) - Integer.rotateLeft(h, this.seed & 0x1f);

            cur = cur.append(ch);

            // The test looks only at the third-lowest bit: a mixed value of 3 closes the chunk,
            // while 4 keeps it open.
            if (((Integer.rotateLeft(c, 11) ^ a ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
            out.add(cur.toString());

        return out.toArray(new String[out.size()]);

    }

    /**
     * Reads the first 64 characters forwards and emits one character in ' '..'_' for each. mix,
     * counter and m carry over, and mix is reset from counter at the end of every step.
     */
    public String encodeAlt(String s) {
    
        int mix = this.seed;
        int counter = Integer.reverse(mix) ^ 0x3054e0ad;

        String input = (s == null) ? "" : s;
        int n2 = Math.min(input.length(), 64);

        StringBuilder out = new StringBuilder();

        int m = 810868909;

        for (int i = 0; i < n2; i++) {

            char ch = input.charAt(i);
            Integer.highestOneBit(counter);

            for(int x = 0; x < 2; x++) { 
                // Both rounds subtract the same amount from mix, since counter, m and the field
                // seed do not change inside the loop.
                mix -= (counter >> (this.seed & 0x1f)) + (Integer.reverseBytes(this.seed) ^ m);
            }

            int t = m + Integer.rotateLeft(m, counter & 0x1f);
            m = t + (t ^ ch) * this.seed;
            counter += Integer.rotateRight(m, this.seed & 0x1f) ^ counter * counter;

            // The unsigned shift binds tighter than &: (counter >>> (counter & 0x1f)) & 3. Only
            // values 1 and 3 change m or counter.
            int branch = counter >>> (counter & 0x1f) & 3;
            if (branch == 1) {
                m -= (m << (m & 0x1f)) + (Integer.reverse(mix) ^ m);
            } else if (branch == 3) {
                counter = mix ^ Integer.reverseBytes(this.seed);
            }

            mix = counter - this.seed;

            out.append((char) (((Integer.rotateLeft(m, 24) ^ mix ^ counter) & 0x3f) + 32));
    
        }

        return out.toString();

    }

    /**
     * Sorts up to 32 values into buckets 0..5, reading the array from its end; the TreeMap keeps
     * bucket keys in ascending order. Each stored value is the input XORed with mm at that step,
     * not the input itself. Empty buckets are absent, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] nums) {

        int r = this.seed;
        int mm = Integer.reverseBytes(r) ^ 0x3054e375;
        int n = 810869621;

        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < limit; i++) {

            // Reverse order: for inputs [x0, x1, x2], x2 is handled first, so within a bucket
            // later inputs come first.
            int value = nums[limit - 1 - i];

            int t = n ^ mm - mm;
            int e = mm - (t + mm);
            n = t - ((this.seed | r) ^ r & 0x3dd);
            for (int j = 0; j < 3; j++) {
                r += (Integer.reverse(e) ^ e) + Integer.rotateLeft(n, this.seed & 0x1f);
            }
            mm = e ^ (this.seed + r) * 463;
            int rounds = 3;
            do {
                int w = n - ((r + n) * 769 ^ r >> (mm & 0x1f));
                n = w ^ (Integer.reverseBytes(w) ^ w);
            } while (--rounds > 0);

            // Clearing the sign bit keeps the remainder in 0..5, because Java's % takes the
            // dividend's sign: -7 % 6 is -1, while (-7 & 0x7fffffff) % 6 is 1.
            int bucket = ((Integer.rotateLeft(n, 7) + mm ^ r) & 0x7fffffff) % 6;

            // A bucket's list is created on its first value and reused afterwards, so its values
            // follow processing order.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }

            bucketList.add(Integer.valueOf(value ^ mm));

        }

        return map;

    }

    /**
     * Like groupByMod6, but with buckets 0..2 and the array read front to back. Stored values are
     * the inputs XORed with counter at that step.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] nums) {

        int mix = this.seed; 
        int counter = Integer.bitCount(mix) ^ 0x3054e0bf;
        int c = 810868927;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {

            int value = nums[i];

            int t = mix - (Integer.highestOneBit(this.seed) ^ mix);
            counter ^= t * t - (t >> (t & 0x1f));
            for (int j = 0; j < 3; j++) {
                // Three rounds of counter += seed * counter multiply counter by (seed + 1) three
                // times, wrapping, so a field seed of -1 zeroes it.
                counter += this.seed * counter;
            }
            mix = t + (c >> (value & 0x1f) ^ (this.seed ^ counter));
            int u = c - ((counter + value) * 385 - (c >>> (c & 0x1f)));
            c = u - (u * mix + (counter - u));

            // The same sign-bit mask before the remainder keeps buckets in 0..2.
            int bucket = ((Integer.rotateLeft(c, 14) ^ mix ^ counter) & 0x7fffffff) % 3;
             
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }

            bucketList.add(Integer.valueOf(value ^ counter));

        }

        return map;

    }

    /** Builds the mixed values and sorts them, largest first when {@code descending} is set. */
    public int[] sortIntsCopy(int[] nums, boolean descending) {

        // Fills out with one mixed value per input (first 32, none for null), carrying r, mm and l
        // across elements, then insertion-sorts out in the chosen direction.
        int r = this.seed; 
        int mm = Integer.reverse(r) ^ 0x3054e001;
        int l = 810868737;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        int[] out = new int[n]; 

        for (int i = 0; i < n; i++) {

            int v = nums[i]; 

            r += (mm + v) * 839;
            if (mm - v >= 6) {
                r ^= ((mm | v) ^ mm & 0x41) - (mm >>> (mm & 0x1f));
                l = l - r - (r >> (r & 0x1f));
            } else {
                mm ^= mm + r;
            }

            int e = l - ((Integer.reverse(v) ^ r) + (Integer.bitCount(v) ^ mm));

            // The unsigned shift binds tighter than &: e shifted right by v's low 5 bits, whose
            // low two bits choose the case, with the default taking 3.
            switch (e >>> (v & 0x1f) & 3) { 
                case 0: 
                    mm ^= e * r;
                    break;
                case 1:
                    mm ^= Integer.rotateLeft(e, e & 0x1f) + (Integer.highestOneBit(r) ^ mm);
                    break;
                case 2: 
                    r = Integer.rotateLeft(mm, e & 0x1f) - (mm - v);
                    break;
                default: 
                    r = r + v ^ (mm + e) * 481;
                    break;
            }

            l = (e + r) * 885;
            mm -= l - mm;
            out[i] = Integer.rotateLeft(l, 17) + mm ^ r;
        
        } 

        // Insertion sort with a strict comparison in either direction, so equal values keep their
        // order; e is reused here as the scan index.
        for(int border = 1; border < n; border++) { 
            int k = out[border];
            int e = border - 1;

            if (descending) {

                while (e >= 0 && out[e] < k) {
                    out[e + 1] = out[e];
                    e = e - 1 ; 
                }
            } else {
                while (e >= 0 && out[e] > k) {
                    out[e + 1] = out[e];
                    e= e - 1 ; 
                }
            }
            out[e+ 1] = k;

        }
 
        return out;

    }

    /**
     * Same contract as countHashedKeys: up to 32 elements, trimmed text (empty for null) plus a
     * one- or two-digit hex tag in 0..31, and counts in first-seen order.
     */
    public Map<String,Integer>  countKeysAlt(String[] arr) {

        int mix = this.seed; 
        Integer.reverse(mix);

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String,Integer> map = new LinkedHashMap<>();

        int m = 810869161;

        for (int i = 0; i < limit; i++) {

            String str = arr[i];
            int bucket = (str == null) ? 0 : str.hashCode();

            int[] taps = new int[3];
            int k = mix >> (m & 0x1f);
            int shift = k & 0x1f;
            int t = m + (Integer.rotateRight(k, shift) + Integer.rotateRight(mix, bucket & 0x1f));
            int u = t + (Integer.rotateRight(t, this.seed & 0x1f) ^ k >> shift);
            m = u + (mix + u);
            // mix changes at every element regardless of content, so equal strings at different
            // positions can get different tags and be counted apart.
            mix ^= (mix << shift) + Integer.rotateLeft(mix, shift);
            taps[0] = mix ^ k;
            taps[1] = (this.seed | mix) ^ mix & 0xf3;
            taps[2] = k * k;
            for (int j = 0; j < 3; j++) {
                k -= ((taps[j] | k) ^ k & 0x30c) - Integer.rotateLeft(k, m & 0x1f);
            }

            String key = str == null ? "" : str.trim();
            key = key + Integer.toHexString((Integer.rotateLeft(m, 24) ^ mix ^ k) & 0x1f);

            Integer old = map.get(key);
            if(old == null) 
                map.put(key, 1);
            else 
                map.put(key, 1 + old.intValue());

        }
    
        return map;

    }

    /** Builds the mixed values and selection-sorts them, largest first when {@code descending} is set. */
    public int[] selectionSortInts(int[] nums, boolean descending) {

        // Fills out with one mixed value per input (first 32, none for a null array), carrying r,
        // o and k across elements, then selection-sorts out in place.
        int r = this.seed;
        int o = Integer.bitCount(r) ^ 0x3054e284;
        int k = 810869380;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
   
        int[] out = new int[n];
        
        for (int i = 0; i < n; i++) {

            int value = nums[i];

            r -= (o + r) * 805;
            o = k - value + ((o | r) ^ r & 0x364);

            switch (k * o & 3) {
                case 0: 
                    o = this.seed + r ^ o;
                    break;
                case 1:
                    r = Integer.rotateRight(k, o & 0x1f) - (this.seed + o) * 453;
                    break;
                default: 
                    o ^= r;
                    break;
            }

            int t = k ^ ((k | this.seed) ^ k & 0x12) + (k >> (k & 0x1f));
            int h = t * t + (t + this.seed);
            k = h + (((h | r) ^ h & 0x131) - Integer.rotateLeft(o, h & 0x1f));

            // round runs 1 then 0, so the else branch uses o << 1 on the first round and o << 0 on
            // the second.
            for (int round = 1; round >= 0; round--) {
                if (r << (this.seed & 0x1f) <= r) {
                    r ^= Integer.rotateRight(r, this.seed & 0x1f);
                } else {
                    k = (Integer.bitCount(o) ^ k) - (o << (round & 0x1f));
                }
            }

            out[i] = Integer.rotateLeft(k, 5) + o ^ r;

        }
   
        // Each pass finds the best remaining value (largest when descending, smallest otherwise)
        // and swaps it into slot i. Descending on [2, 5, 1]: pass 0 brings 5 forward, giving [5,
        // 2, 1], and later passes find their slot already holding the best value.
        for (int i = 0; i < n; i++) {
    
            int minPos = i;

            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal best values. The swap can still
                // carry out[i] past equal values, so equal values need not keep their input order.
                boolean better = descending ? (out[j] > out[minPos]) : (out[j] < out[minPos]);
                if(better) {
                    minPos = j;
                }
            }

            // When minPos equals i, the swap writes the value back into the same slot.
            int swap = out[i];
            out[i] = out[minPos];
            out[minPos] = swap;

        }

        return out;
        
    }

}
