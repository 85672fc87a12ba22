/*
 * Turns ints, longs, doubles, strings, arrays and string maps into deterministic hashes, keyed
 * counts, split pieces, scaled values and sorted hash arrays. Each method starts its own local
 * state from the public seed field and fixed constants. It then runs that state through shifts,
 * rotations, wrapping multiplications and data-driven branches, and folds the state into its
 * result. No method writes back to the object, so for a given seed and input the results repeat,
 * apart from mixViaHelper, which also depends on HashMixer9. Array and string inputs are mostly
 * capped at 32 elements or 64 characters, and null inputs behave like empty ones. Several pair
 * methods end by running Euclid's gcd on offset absolute inputs and XOR the gcd with a hash.
 */
package app.hash87;

import app.hash79.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All working state lives in method locals, so calls do not affect one another; only the two
 * public fields are shared between calls.
 */
public final class Mixer {
    public final long salt = 159201984L;

   
    /**
     * Every method reads seed and none assigns it, so changing this field changes the output of
     * every method from that point on.
     */
    public int seed = 71334;

   
    /**
     * Returns a new LinkedHashMap whose keys follow the input's iteration order. Each key is
     * prefix + the key text + a hex tag, and each value is the entry's value as text. h0, h1 and
     * h2 carry over from entry to entry, so a tag depends on every earlier entry and on the order
     * of iteration. A null map gives an empty result, and a null prefix is treated as empty.
     */
    public Map<String, String> digestMap(Map<String, String> input, String prefix) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x97d3c8b;
        int h2 = 159202443;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            int[] parts = new int[2];
            // String.valueOf turns a null key or value into the text "null" instead of throwing.
            String k = String.valueOf(entry.getKey());
            String v = String.valueOf(entry.getValue());
            int kh = k.hashCode();
            // Only the low five bits of the key's hashCode pick the shift, matching how Java masks
            // int shift counts anyway.
            int shift = kh & 31;

            // & binds tighter than ^, so the inner term is (h1 | h2) ^ (h1 & 0x31b); every
            // operation wraps on overflow.
            int keyHash = h2 - (((h1 | h2) ^ h1 & 0x31b) + (h1 >> shift));
            int valHash = (seed ^ h1) + h0 * h1;
            parts[0] = valHash + h1;
            parts[1] = keyHash ^ keyHash;
            // Two rounds fold the parts into keyHash; * binds tighter than ^, so each step adds
            // ((seed + valHash) * 269) ^ (parts[j] * h1).
            for (int j = 0; j < 2; j++) {
                keyHash += (seed + valHash) * 269 ^ parts[j] * h1;
            }
            h0 = valHash - (((h1 | valHash) ^ h1 & 0x1dd) - (h1 >>> shift));
            h2 = keyHash - (kh + keyHash) * 605;

            // The tag is ((rotateLeft(h2, 5) + h1) ^ h0) printed unsigned, so a negative tag
            // becomes eight hex digits. Distinct keys can still build the same text, for example
            // key "a" with tag "1f" and key "a1" with tag "f". In that case put keeps the later
            // value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 5) + h1 ^ h0), v);
        }
        return out;
    }

   
    /**
     * Folds the first 32 longs into one long and visits them from the 32nd back to the first. A
     * null or empty array returns a value that depends only on seed.
     */
    public long digestLongs(long[] data) {
        int state = seed;
        int phase = Integer.bitCount(state) ^ 0x97d3ccc;
        int flux = 159202508;

        // With 40 elements n is 32, and the loop reads data[31] down to data[0]; the rest are
        // ignored.
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = data[n - 1 - i];
            // XORs the high half into the low half so both halves count; raw = 0x0000000100000002
            // gives chunk 3.
            int chunk = (int) (raw ^ (raw >>> 32));
            int style = chunk & 31;
            // Two bits of the state, rotated by the element's low five bits, choose one of four
            // updates, so which branch runs depends on both the state and the element.
            int mode = Integer.rotateRight(state, style) & 3;
            if (mode == 0) {
                flux += (phase + state) * 703 + (state >> style);
            } else if (mode == 1) {
                flux = (Integer.reverseBytes(state) ^ state) - (flux ^ Integer.lowestOneBit(state));
            } else if (mode == 2) {
                state = flux - seed ^ flux + seed;
            } else {
                state ^= state * chunk;
            }
            int temp = state + phase;
            int mask = (state ^ seed ^ temp) - (phase - seed - Integer.rotateRight(phase, seed & 31));
            int twist = phase * mask;
            int span = mask - ((seed ^ twist) + ((mask | flux) ^ mask & 0x1b));
            // span ^ span is zero, so folded equals span ^ (span >> (twist & 31)).
            int folded = span ^ (span >> (twist & 31) ^ (span ^ span));
            phase = folded - chunk;
            state = folded ^ phase * folded - (phase + folded);
        }
        long high = (long) (Integer.rotateLeft(flux, 3) ^ state ^ phase);
        // Puts the final mix in the high 32 bits and flux in the low 32; the 0xFFFFFFFFL mask
        // stops a negative flux from sign-extending over the high half.
        return (high << 32) ^ (flux & 0xFFFFFFFFL);
    }

   
    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f. The suffix comes from running state, so equal strings at different positions can land
     * under different keys. Each element adds exactly 1, so the counts always sum to the number of
     * elements read. Keys keep their first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int acc = seed;
        int v0 = Integer.reverse(acc) ^ 0x97d3e8f;
        int v1 = 159202959;

        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        int j = 0;
        while (j < size) {
            String str = input[j];
            // A null element hashes as 0 and is later named as an empty string, so it never
            // throws.
            int h = (str == null) ? 0 : str.hashCode();

            v1 -= (h + acc) * 429 ^ Integer.rotateRight(v1, acc & 31);
            acc -= (v0 + acc) * 299;

            int round = 4;
            // Four rounds, in which the signed, wrapping test picks either the v0 or the v1 update
            // each time.
            while (round-- > 0) {
                if ((v1 + v0) * 273 != v1) {
                    v0 += acc + v0 - (v0 + v0);
                } else {
                    v1 -= Integer.bitCount(v0) ^ v0;
                }
            }

            v0 ^= (acc | v1) ^ acc & 0x255;

            // Trimming makes " x" and "x" share a name, but their hashCodes differ, so their
            // suffixes may still differ.
            String keyName = (str == null) ? "" : str.trim();
            // & 0x1f keeps tail in 0..31, so the suffix is one or two hex digits; 26 becomes "1a".
            int tail = (Integer.rotateLeft(v1, 21) - v0 ^ acc) & 0x1f;
            String key = keyName + Integer.toHexString(tail);

            // A missing key starts at 1, and an existing key is incremented.
            Integer prev = tally.get(key);
            if (prev == null) {
                tally.put(key, 1);
            } else {
                tally.put(key, prev + 1);
            }
            j++;
        }
        return tally;
    }

   
    /**
     * Runs one round for each of the first 64 characters, counting from the 64th back toward the
     * first, and adds a weight to one of five buckets per round. Every weight is 1 to 4, so the
     * bucket total lies between len and 4 * len. An empty or null string returns five zeros.
     */
    public int[] bucketCounts(String input) {
        int seedA = seed;
        int phase = Integer.reverse(seedA) ^ 0x97d3c1e;
        int mixA = 159202334;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];

        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);

            int loop = 2;
            // The do-while body runs twice, with loop equal to 2 and then 1.
            do {
                phase ^= (Integer.bitCount(mixA) ^ mixA) - phase * mixA;
                seedA = (seedA ^ loop) - (seedA & 0x2e8 ^ (seedA | loop));
            } while (--loop > 0);

            int shifted = phase >>> (seedA & 31);
            phase = shifted ^ (Integer.lowestOneBit(seed) ^ shifted ^ seedA + shifted);

            // & binds before ^; the final & 3 limits sel to 0..3, so exactly one of the four
            // branches runs.
            int sel = ((mixA | seed) ^ mixA & 0x9d) & 3;

            if (sel == 0) {
                mixA += (mixA | seed) ^ mixA & 0x1b1;
            } else if (sel == 1) {
                seedA ^= mixA + mixA + Integer.rotateLeft(seedA, phase & 31);
            } else if (sel == 2) {
                phase -= phase - phase;
            } else {
                mixA -= (phase | seedA) ^ phase & 0x31a ^ phase * seedA;
            }

            seedA -= seedA + mixA ^ mixA - seedA;
            int fold = Integer.rotateLeft(mixA, 28) + phase ^ seedA;
            // Clearing the sign bit keeps fold non-negative; Java's % on a negative fold would
            // give a negative index.
            fold &= 0x7fffffff;
            // fold % 5 picks a bucket in 0..4, and (phase & 3) + 1 adds 1 to 4; phase & 3 = 2 adds
            // 3.
            buckets[fold % 5] += (phase & 3) + 1;
        }

        return buckets;
    }

   
    /**
     * Cuts the first 64 characters, in order, into consecutive pieces whose ends come from a state
     * fed by each character. Joining the pieces gives back those 64 characters, and no piece is
     * empty. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int s0 = seed;
        int s1 = Integer.bitCount(s0) ^ 0x97d3be6;
        int s2 = 159202278;

        String src = (input == null) ? "" : input;
        int total = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < total; idx++) {
            // The char is held as an int so it can enter the state arithmetic; it is cast back
            // when appended.
            int ch = src.charAt(idx);

            s1 ^= s0 >>> ((s2 ^ (Integer.lowestOneBit(seed) ^ s0) - (s1 + s1) * 57) & 31);
            s2 = s1 ^ ch;
            s0 += (s0 ^ s2) + s2;

            int mode = Integer.rotateLeft(s0, s1 & 31) & 3;
            if (mode == 0) {
                s0 = s2 * s1;
            } else if (mode == 1) {
                s0 = s0 - s2 * s2;
            } else if (mode == 2) {
                s2 ^= s1 + ch;
            } else {
                s1 ^= (s1 >>> (seed & 31)) + (s1 - ch);
            }

            buf.append((char) ch);
            // A piece ends after the current character when bits 0 and 2 of the mix are both
            // clear, which is what the mask 5 tests.
            if (((Integer.rotateLeft(s2, 2) ^ s0 ^ s1) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        // Adds the last partial piece; the length check keeps an empty trailing string out.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

   
    /**
     * Mixes seedA with seed through one round per character, for at most 64 rounds, and returns
     * the folded int. Null input gives zero rounds, so the result then comes from seedA and seed
     * alone.
     */
    public int mixString(String input, int seedA) {
        int s0 = seedA ^ seed;
        int s1 = 159202902;
        int s3 = Integer.bitCount(s0) ^ 0x97d3e56;

        String buf = (input == null) ? "" : input;
        int limit = Math.min(buf.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            int ch = buf.charAt(idx);

            int prev = 4;
            while (prev-- > 0) {
                // The comparison is signed and & binds before ^, so the condition is ((s3 | s1) ^
                // (s3 & 0x32c)) > s0.
                s3 ^= ((s3 | s1) ^ s3 & 0x32c) > s0
                    ? s0 - s0
                    : (s0 ^ s0) + (Integer.lowestOneBit(s3) ^ s0);
            }

            // + binds tighter than << and << tighter than ^, so next is (s1 + s3) ^ (s0 << (s3 &
            // 31)).
            int next = s1 + s3 ^ s0 << (s3 & 31);
            s0 *= s3;
            s3 += Integer.lowestOneBit(seed) ^ s0;
            s1 = next + (s3 >>> (s3 & 31));
        }

        return Integer.rotateLeft(s1, 3) ^ s0 ^ s3;
    }

   
    /**
     * Uses the same keying scheme as countStrings with a different state update. It counts up to
     * 32 trimmed strings under name plus a hex suffix from 0 to 1f, in first-seen key order, and
     * the counts sum to the number of elements read.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int acc = seed;
        int k0 = 0x97d3c52 ^ Integer.bitCount(acc);
        int k1 = 159202386;

        int cnt = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int k = 0;
        while (k < cnt) {
            String s = items[k];
            int h = (s == null) ? 0 : s.hashCode();

            k1 += Integer.lowestOneBit(k1) ^ k1;
            // inject joins acc, both k values and seed; all products wrap on overflow.
            int inject = acc + ((k0 + k1) * 801 + seed * k0);
            int u1 = Integer.rotateRight(inject, k0 & 31);
            k0 = u1 + (Integer.bitCount(h) ^ u1);

            int j = 0;
            while (j < 2) {
                k0 = (k1 + k1) * 35;
                j++;
            }

            j = 0;
            // Three rounds either rotate inject by the low five bits of the element's hash or fold
            // inject back into k0. The choice is a signed comparison, so a mix with the top bit
            // set counts as negative.
            while (j < 3) {
                if (((inject | k0) ^ inject & 0x316) >= inject) {
                    inject ^= Integer.rotateLeft(inject, h & 31);
                } else {
                    k0 ^= inject - k0 ^ (inject ^ k1);
                }
                j++;
            }

            acc = Integer.lowestOneBit(k0) ^ k0;

            String name = (s == null) ? "" : s.trim();
            // & 31 keeps the suffix in 0..1f, as in countStrings.
            String keyText = name + Integer.toHexString((Integer.rotateLeft(k1, 31) ^ acc ^ k0) & 31);

            Integer prev = out.get(keyText);
            if (prev == null) {
                out.put(keyText, 1);
            } else {
                out.put(keyText, prev + 1);
            }
            k++;
        }
        return out;
    }

   
    /**
     * Combines a and b into a long. It takes the gcd of |a| + (h0 & 0xFF) + 1 and |b| + (h1 &
     * 0xFF) + 1, then XORs that gcd with an int mix of the hash state.
     */
    public long mixPairLong(int a, int b) {
        int s0 = a ^ b ^ seed;
        int s1 = Integer.reverse(s0) ^ 0x97D3D78;

        int h0 = s0 ^ (Integer.highestOneBit(seed) ^ s0) - (Integer.reverseBytes(s1) ^ s1);
        int h1 = 159202680 - (seed * h0 ^ Integer.rotateRight(159202680, 24));
        int q = s1 - ((h0 ^ s1) + Integer.rotateLeft(s1, seed & 31));

        int loop = 0;
        // Four rounds; q is reassigned from the current h0 each time, and h0 is XORed with itself
        // minus the round number.
        while (loop < 4) {
            q = (seed + h0) * 675;
            h0 ^= h0 - loop;
            loop++;
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The + 1 makes both operands at least 1, so y starts non-zero and
        // the gcd is at least 1.
        long x = Math.abs((long) a) + (h0 & 0xFF) + 1;
        long y = Math.abs((long) b) + (h1 & 0xFF) + 1;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0) {
            // With both offsets 0, a = 11 and b = 17 give x = 12 and y = 18. The steps are
            // (18,12), (12,6), (6,0), so x ends as 6.
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        // Reads as x ^ (h0 ^ (rotateLeft(h1, 3) + q)). The int is sign-extended to long, so a
        // negative mix flips every high bit of the gcd.
        return x ^ (h0 ^ Integer.rotateLeft(h1, 3) + q);
    }

   
    /**
     * Has the same gcd-then-XOR shape as mixPairLong but a different state mix. The b operand gets
     * the fixed offset 196 (195 + 1), so only the a side moves with the hash.
     */
    public long mixPairLongAlt(int a, int b) {
        int s0 = a ^ b ^ seed;
        int s1 = Integer.reverseBytes(s0) ^ 0x97d3ac3 ^ s0 + a;

        int round = 2;
        while (round-- > 0) {
            // Precedence splits this as (s0 + ((s1 - seed) ^ ((s1 + a) * 265))) ^ (159201987 -
            // round - (0x97d3ac3 ^ round)), with round 1 and then 0.
            s0 = s0 + (s1 - seed ^ (s1 + a) * 265) ^ 159201987 - round - (0x97d3ac3 ^ round);
        }

        int s2 = s1 + ((159201987 << (a & 31)) - (s0 >>> (s0 & 31))) - ((s0 >>> (seed & 31)) - (s0 ^ 0x97d3ac3));
        int s3 = (s2 ^ s2) + 1273615896;
        int s4 = s0 ^ (Integer.reverse(seed) ^ s0);
        long x = Math.abs((long) a) + (s4 & 0xFF) + 1;
        // y is at least 196, so the Euclid loop always runs at least once.
        long y = Math.abs((long) b) + 195 + 1;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        return x ^ (s4 ^ Integer.rotateLeft(159201987, 5) - s3);
    }

   
    /**
     * Cuts the first 64 characters, in order, into non-empty pieces and ends a piece whenever a
     * mixed flag is even. Joining the pieces gives back the capped input, and null gives an empty
     * list.
     */
    public List<String> splitOnParity(String input) {
        int v0 = seed;
        int v1 = Integer.reverse(v0) ^ 0x97d3d97;
        int v2 = 159202711;

        String buf = (input == null) ? "" : input;
        int n = Math.min(buf.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            // cyc is rebuilt for each character, and its three entries are folded into v0 in index
            // order.
            int[] cyc = new int[3];
            char ch = buf.charAt(i);

            cyc[0] = (v2 | v0) ^ v2 & 0x94;
            cyc[1] = (v2 + v0) * 311;
            cyc[2] = (v0 | ch) ^ v0 & 0x34a;

            int o = 0;
            while (o < 3) {
                v0 = v0 * v0 ^ (cyc[o] ^ v2);
                o++;
            }

            int scratch = v1 * v2;
            int s = scratch + ((v2 >>> (ch & 31)) - (scratch + scratch));

            int rounds = 3;
            // The body runs with rounds equal to 3, 2 and 1, so the v0 update sees a different
            // rounds value each time.
            do {
                v2 -= (s | s) ^ s & 0x254;
                v0 -= ((v0 | v2) ^ v0 & 0x1c8) + ((v0 | rounds) ^ v0 & 0x8c);
            } while (--rounds > 0);

            v1 = s + ((seed | v0) ^ v0 & 0xad ^ v2 * seed);
            cur.append(ch);
            int flag = Integer.rotateLeft(v2, 8) + v1 ^ v0;
            // This works for negative flags too: in Java an even negative number has remainder 0
            // and an odd one -1.
            if (flag % 2 == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
            i++;
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

   
    /**
     * Runs one round for each of the first 64 characters, counting from the 64th back toward the
     * first, and mixes seedA with seed into an int. Null input gives zero rounds.
     */
    public int mixStringWithSeed(String input, int seedA) {
        int base = seedA ^ seed;
        int a = Integer.reverseBytes(base) ^ 0x97d3b04;
        int b = 159202052;

        String line = (input == null) ? "" : input;
        int len = Math.min(line.length(), 64);
        int k = 0;
        while (k < len) {
            int ch = line.charAt(len - 1 - k);

            int c = b - (a ^ b);
            a = (Integer.reverse(c) ^ a) + a;

            int r = 4;
            // Four rounds with r equal to 4, 3, 2 and 1. base can change inside the loop, so later
            // rounds test a different shift and feed the new base into c.
            do {
                if (a >> (base & 31) >= c) {
                    c = base - c;
                } else {
                    base = (c + r) * 521;
                }
            } while (--r > 0);

            // The shift uses the base left by the last round, masked to 0..31.
            b = c + (c << (base & 31));
            k++;
        }

        return Integer.rotateLeft(b, 1) ^ base ^ a;
    }

   
    /**
     * Scrambles one int with seed through a fixed chain of steps and a single data-dependent
     * branch, with no loops.
     */
    public int mixInt(int value) {
        int k = seed;

        int x1 = value ^ k;
        int m0 = 0x97d3d9c ^ Integer.bitCount(x1);
        int m3;
        // The product wraps on overflow, so this branch is not a plain sign test on x1.
        if (((x1 + x1) * 785) > m0) {
            x1 ^= 159202716 + x1;
            m3 = m0 + 159202716 + x1 * 159202716;
        } else {
            m3 = m0 ^ (159202716 + x1) * 635;
        }
        m3 = m3 ^ Integer.reverse(x1);
        int q0 = ((0x97d3d9c | x1) ^ 8) - Integer.rotateRight(x1, k & 31);

        // Reads as (x1 - (k + x1)) ^ (rotateLeft(q0, 5) - m3).
        return x1 - (k + x1) ^ Integer.rotateLeft(q0, 5) - m3;
    }

   
    /**
     * Produces one output character per input character, up to 64, reading the input from its 64th
     * character back toward the first. Each output character depends on its source character and
     * on every character read before it. Every output character falls in 32..95.
     */
    public String scrambleText(String input) {
        int hA = seed;
        int hB = Integer.bitCount(hA) ^ 0x97d3cd3;
        int hC = 159202515;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(len - 1 - k);
            int t = hA - Integer.rotateLeft(hA, seed & 31);
            t = t + (hC >> (seed & 31));
            int seg0;
            // lowestOneBit(seed) is 0 only when seed is 0, which changes which branch can fire.
            if ((Integer.lowestOneBit(seed) ^ hB) > hB) {
                hB -= seed ^ hB;
                seg0 = (hC + hC) * 513 - (Integer.reverse(t) ^ t);
            } else {
                seg0 = (seed | hB) ^ hB & 0x14b;
            }

            // Parses as (hC + seg0 + t) ^ (hB - ch), so the character is subtracted inside the
            // right operand.
            hC = hC + seg0 + t ^ hB - ch;
            hA = (t & 0x93 ^ (t | hB)) + (Integer.highestOneBit(t) ^ hB);

            // The low six bits give 0..63, and adding 32 maps them to 32..95; a six-bit value of
            // 33 appends 65, which is 'A'.
            out.append((char) (32 + ((Integer.rotateLeft(hC, 25) - hB ^ hA) & 63)));
        }
        return out.toString();
    }

   
    /**
     * Takes the gcd of |a| + (mgcd & 0xFF) + 1 and |b| + 164, where 164 is 0xA3 + 1, and XORs it
     * with a mix of mgcd and rv.
     */
    public long gcdMixWide(int a, int b) {
        int s = a ^ b ^ seed;
        int rv = Integer.bitCount(s) ^ 0x97d3da3;
        int u2 = s - (s + s - (seed ^ rv));
        Integer.rotateLeft(u2, a & 31);

        int qi = 0;
        // Three rounds feed the bit-reversed u2 back into itself.
        while (qi < 3) {
            u2 += Integer.reverse(u2) ^ rv ^ 0x4be9ed18;
            qi++;
        }
        int mixed;
        // A signed comparison of wrapping sums chooses between mixing a into the result and mixing
        // seed into it.
        if (159202723 + rv > u2) {
            mixed = u2 ^ ((rv + rv) * 297 ^ 159202723 * a);
        } else {
            mixed = 159202723 - u2 * seed;
        }

        int mgcd = mixed + (mixed - seed) + (159202723 - rv);
        // The operands are at least 1 and 164, so the loop always ends with a gcd of at least 1.
        long x = Math.abs((long) a) + (mgcd & 0xFF) + 1;
        long y = Math.abs((long) b) + (0xA3) + 1;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0) {
            long z = y;
            y = x % y;
            x = z;
        }
        return x ^ (mgcd ^ Integer.rotateLeft(159202723, 30) ^ rv);
    }

   
    /**
     * Returns a new array holding the first 32 values, each multiplied by mix + 1 (1..128) and
     * divided by |r| + 1 (at least 1), so there is never a division by zero. The factor is
     * positive, so each result keeps its input's sign. NaN and infinities follow normal double
     * arithmetic.
     */
    public double[] scaleDoubles(double[] data) {
        int k = seed;
        int r = Integer.reverseBytes(k) ^ 0x97d3cd0;
        int o = 159202512;

        int size = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[size];

        int i = 0;
        while (i < size) {
            long bits = Double.doubleToLongBits(data[i]);
            // Only the low 32 bits of the double's bit pattern feed the state.
            int val = (int) bits;
            o += val + o;

            int round = 3;
            while (round-- > 0) {
                r ^= r + k ^ k * r;
            }
            int scaleIndex = k ^ (r ^ k) + (r ^ r);
            r = Integer.rotateLeft(r - (r + o), scaleIndex & 0x1f);
            k = (scaleIndex + r) * 719;
            // & 0x7f limits mix to 0..127 before it is widened to double.
            double mix = (Integer.rotateLeft(o, 14) ^ k ^ r) & 0x7f;
            double denom = Math.abs((double) r) + 1.0;
            // data 2.0 with mix 3 and r = -4 gives 2.0 * 4 / 5 = 1.6.
            result[i] = data[i] * (mix + 1.0) / denom;
            i++;
        }
        return result;
    }

   
    /**
     * Walks up to 16 rows and, in each row, up to 16 cells from right to left; null rows are
     * skipped. Rows of different lengths are fine because cols is worked out per row.
     */
    public long digestMatrix(int[][] matrix) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x97d3e50;
        int h2 = 159202896;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int i = 0;
        while (i < rows) {
            int[] row = matrix[i];
            if (row == null) { i++; continue; }
            int cols = Math.min(row.length, 16);
            int j = 0;
            while (j < cols) {
                // With cols = 3, j = 0, 1 and 2 read indices 2, 1 and 0 of the row.
                int val = matrix[i][cols - 1 - j];

                int t = 2;
                int tmp;
                do {
                    tmp = Integer.lowestOneBit(h2) ^ h0;
                } while (--t > 0);

                h1 = tmp - (tmp - h2);

                int sig = Integer.reverse(h1) ^ h0;
                int mid = h2 + (sig ^ h1 + seed);
                h2 = mid ^ h0 * seed - (seed ^ mid);
                // The cell value enters the state only through the rotation in this branch.
                if (Integer.rotateLeft(h2, h1 & 31) > 4) {
                    int spun = h2 + Integer.rotateRight(h2, val & 31);
                    h2 = spun - (h0 * h0 + ((spun | spun) ^ spun & 0xDB));
                } else {
                    h0 -= seed ^ h2;
                }
                j++;
            }
            i++;
        }

        int out = Integer.rotateLeft(h2, 13) - h1 ^ h0;
        // The int mix becomes the high half and h2 the low half; the mask keeps h2 from
        // sign-extending.
        return (long) out << 32 ^ (h2 & 0xFFFFFFFFL);
    }

   
    /**
     * Takes the gcd of |a| + (u4 & 0xFF) + 1 and |b| + (u3 & 0xFF) + 1, after one of four branches
     * chosen by two bits has adjusted u4, u3 or u1.
     */
    public long mixPairGcd(int a, int b) {
        int u0 = a ^ b ^ seed;
        int u1 = Integer.bitCount(u0) ^ 0x97d3d1d;
        int u3 = 159202589 + (u0 + u1 - (seed ^ 0x97d3d1d));
        int qs = (u0 >> (u3 & 31)) - (u0 - u1);
        int u4 = Integer.highestOneBit(qs) ^ u1 ^ qs + u3 ^ qs;
        // & 0x366 binds before ^, and the final & 3 keeps sel in 0..3.
        int sel = ((u4 | a) ^ u4 & 0x366) & 3;
        if (sel == 0) {
            u4 += u1 >> (u4 & 31);
        } else if (sel == 1) {
            u3 ^= (seed + u4) * 653;
        } else if (sel == 2) {
            u1 = Integer.reverseBytes(seed) ^ u4;
        } else {
            u3 *= seed;
        }
        int u5 = u1 + ((u3 | u1) ^ u3 & 0x3cd);

        long x = Math.abs((long) a) + (u4 & 0xFF) + 1;
        long y = Math.abs((long) b) + (u3 & 0xFF) + 1;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0) {
            long t = y;
            y = x % y;
            x = t;
        }
        // Reads as x ^ (u4 ^ (rotateLeft(u3, 7) - u5)), with the int sign-extended to long.
        return x ^ (u4 ^ Integer.rotateLeft(u3, 7) - u5);
    }

   
    /**
     * Builds one hash per input element, up to 32, then sorts those hashes rather than the inputs.
     * Each hash depends on every earlier element through acc, mix and state, so reordering the
     * input changes the set of values. Null input gives an empty array.
     */
    public int[] sortValues(int[] input, boolean descending) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x97d3b59;
        int acc = 159202137;

        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }

        int[] data = new int[count];
        int idx = 0;

        while (idx < count) {
            int val = input[idx];
            int step;
            // True exactly when the wrapped sum is below acc; acc = 10 and val = -3 give 7 < 10,
            // which takes the first branch.
            if (acc + val < acc) {
                mix += Integer.reverseBytes(acc) ^ state ^ (acc ^ acc);
                step = mix ^ acc;
            } else {
                state = (acc | mix) ^ acc & 0x112;
                step = mix * val;
            }
            int diff = state - step;
            int spread = diff - ((Integer.lowestOneBit(diff) ^ acc) - (mix - val));
            // Compares a wrapping difference, so it is not the same as mix >= seed.
            if (mix - seed >= 0) {
                mix ^= Integer.lowestOneBit(mix);
            } else {
                acc -= acc * 885 + Integer.rotateLeft(mix, 0);
            }
            int shifted = mix - (mix << (mix & 31));
            mix = shifted ^ shifted >> (spread & 31);
            state = (spread ^ Integer.bitCount(seed)) - (acc - mix);
            data[idx] = Integer.rotateLeft(acc, 13) - mix ^ state;

            idx++;
        }

        // insertion sort, descending when the flag is set
        int i = 1;
        // Insertion sort, quadratic but over at most 32 values. Each key moves left past larger
        // values, or past smaller ones when descending.
        while (i < count) {
            int key = data[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal hashes keep their order;
            // descending only flips which neighbour counts as out of place.
            while (j >= 0 && (descending ? (data[j] < key) : (data[j] > key))) {
                data[j + 1] = data[j];
                j--;
            }
            data[j + 1] = key;
            i++;
        }

        return data;
    }

   
    /**
     * Scans the first 32 elements with a running hash seeded by target. It returns the last
     * position where the hash equals target, or -1, rather than comparing elements with target
     * directly.
     */
    public int indexOfMatch(int[] array, int target) {
        int hx = seed ^ target;
        int hy = Integer.reverseBytes(hx) ^ 0x97d3b7c;
        int hz = 159202172;
        int size = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;

        int pos = 0;
        while (pos < size) {
            int e = array[pos];
            hy ^= hy >> (hz & 31);
            int shift = e & 31;
            int rotated = hx ^ Integer.rotateRight(hx, shift);
            int base = hz - (hy - e);
            // The element enters hz both directly through base and through the shift taken from
            // its low five bits.
            hz = base + (rotated * hy - Integer.rotateLeft(base, shift));

            if (((rotated | hz) ^ rotated & 0x1d2) < hy) {
                int tmp = rotated - (hz << (rotated & 31));
                hx = tmp - (tmp - seed + (hy - hz));
            } else {
                hx = rotated + (((hy | rotated) ^ hy & 0x3c8) + hy * hy);
            }

            // found is overwritten on every match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(hz, 28) - hy ^ hx) == target) found = pos;
            pos++;
        }
        return found;
    }

   
    /**
     * Makes one hash per input value, up to 32, where each hash also carries state from the
     * earlier values, and then sorts the hashes.
     */
    public int[] sortHashedInts(int[] src, boolean descending) {
        int n0 = seed;
        int m0 = Integer.bitCount(n0) ^ 0x97d3db9;

        int cap = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[cap];
        int i = 0;
        while (i < cap) {
            int v = src[i];

            int mix = n0 + (m0 + n0 ^ (m0 ^ n0)) ^ (0x97d3db9 ^ m0);
            int stir = mix * m0 ^ ((mix | m0) ^ mix & 0xf3);
            m0 -= stir - 159202745 ^ 0x12fa7b72;

            int round = 3;
            // The body runs three times, subtracting stir and a constant from m0 each time.
            do {
                m0 = m0 + (Integer.reverseBytes(seed) ^ m0) - (stir + 159202745);
            } while (--round > 0);
            // The input value enters the state here, subtracted from the constant.
            n0 = stir + ((Integer.reverse(stir) ^ m0) + (159202745 - v));

            round = 3;
            while (round-- > 0) {
                m0 = m0 + (n0 + n0) * 335 ^ n0;
            }

            int hv = Integer.rotateLeft(159202745, 20) ^ n0 ^ m0;
            out[i] = hv;
            i++;
        }

        // insertion sort, descending when the flag is set
        i = 1;
        // Insertion sort over at most 32 hashes; the strict comparisons keep equal values in their
        // original order.
        while (i < cap) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }

        return out;
    }

   
    /**
     * Fills up to 32 slots, one per input position, from the running j1, j2 and j3 state, then
     * sorts them. Null input gives an empty array.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int j1 = seed;
        int j2 = Integer.reverseBytes(j1) ^ 0x97d3b6b;
        int j3 = 159202155;

        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];

        int i = 0;
        while (i < total) {
            int val = input[i];
            j1 += j1 ^ j1;
            j3 = ((j3 ^ j1 + j1 - ((j3 | j2) ^ j3 & 0x2B4)) + j1) * 157;
            j2 ^= (j3 | j1) ^ j3 & 0x86;

            int k = 3;
            // k takes 2, 1 and 0 inside the body, so highestOneBit(k) is 2, 1 and then 0.
            while (k-- > 0) {
                if (j3 >> (seed & 31) > j1) {
                    j2 = Integer.lowestOneBit(j3) ^ j1 ^ ((seed | j1) ^ j1 & 0x22D);
                } else {
                    j2 += (Integer.highestOneBit(k) ^ j1) + ((j3 | j2) ^ j3 & 0x268);
                }
            }

            out[i] = Integer.rotateLeft(j3, 27) - j2 ^ j1;
            i++;
        }

        // insertion sort, descending when the flag is set
        int r = 1;
        // Insertion sort: scan walks left while its neighbour is out of order, and the key is
        // placed at scan + 1.
        while (r < total) {
            int key = out[r];
            int scan = r - 1;
            while (scan >= 0 && (descending ? out[scan] < key : out[scan] > key)) {
                out[scan + 1] = out[scan];
                scan--;
            }
            out[scan + 1] = key;
            r++;
        }

        return out;
    }

   
    /**
     * Counts up to 32 trimmed strings under name plus a hex suffix from 0 to 1f, in first-seen
     * order; null elements count under the empty name.
     */
    public Map<String, Integer> countHexKeys(String[] list) {
        int a0 = seed;
        int a1 = Integer.reverse(a0) ^ 0x97d3e53;
        int a2 = 159202899;

        int limit = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> data = new LinkedHashMap<String, Integer>();
        int p = 0;
        while (p < limit) {
            String s = list[p];
            int hv = (s == null) ? 0 : s.hashCode();

            // method is in 0..3, and values 2 and 3 both fall to the last branch.
            int method = (a0 ^ hv) & 3;
            if (method == 0) {
                a0 = Integer.lowestOneBit(hv) ^ a2;
            } else if (method == 1) {
                a1 += a2 >>> (a1 & 31);
            } else {
                a2 = a0 * hv + (Integer.bitCount(seed) ^ a0);
            }

            int noise = a2 + (Integer.rotateLeft(a0, a0 & 31) ^ (a2 + a0) * 9);
            // The element's hash picks the shift applied to noise, so it affects a2 even in the
            // branches that do not use hv directly.
            a2 = a0 - seed + (a0 ^ seed) ^ a0 + seed - (noise >> (hv & 31));

            String name = (s == null) ? "" : s.trim();
            int finalSalt = (Integer.rotateLeft(a2, 13) - a1 ^ a0) & 31;
            String key = name + Integer.toHexString(finalSalt);

            Integer prev = data.get(key);
            // Starts a new key at 1 and otherwise increments it, in a single put.
            data.put(key, prev == null ? 1 : prev + 1);
            p++;
        }

        return data;
    }

   
    /**
     * Returns min(max(x, 0), 64) longs; x = -5 gives an empty list and x = 100 gives 64. x also
     * seeds t0, so each length comes with its own sequence.
     */
    public List<Long> generateSequence(int x) {
        int t0 = seed ^ x;
        int t1 = Integer.reverseBytes(t0) ^ 0x97d3b52;
        int t2 = 159202130;

        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, x));
        int i = 0;
        while (i < n) {
            int t3 = (t1 + (t2 - t2)) * t0 + (t0 + t0) * 99;
            Integer.reverse(seed);
            Integer.rotateLeft(t0, t0 & 31);

            t2 = t0 >>> (t3 & 31);
            for (int r = 0; r < 4; r++) {
                // Four doublings of t2 minus t0, all wrapping.
                t2 += t2 - t0;
            }

            t1 = t3 - (t3 - t3 - (Integer.reverseBytes(t0) ^ t0));
            // Parses as ((long) int << 32) ^ (t2 & 0xFFFFFFFFL), so the mix forms the high half
            // and t2 the low half.
            long qv = (long) (Integer.rotateLeft(t2, 16) - t1 ^ t0) << 32 ^ t2 & 0xFFFFFFFFL;
            list.add(qv);
            i++;
        }

        return list;
    }

   
    /**
     * Folds the first 32 longs, in order, into one long; null or empty input returns a value that
     * depends only on seed.
     */
    public long foldLongs(long[] values) {
        int h7 = seed;
        int h3 = Integer.reverseBytes(h7) ^ 0x97d3ae7;
        int h2 = 159202023;

        int cnt = values == null ? 0 : Math.min(values.length, 32);

        for (int j = 0; j < cnt; j++) {
            long base = values[j];
            // XOR-folds the two halves into one int so both halves of the long affect the state.
            int mix = (int) (base ^ (base >>> 32));

            int t0 = (seed + h7) * 815 ^ (Integer.reverse(h2) ^ h7) + (h7 ^ h7);
            int t1 = t0 - ((t0 >>> (seed & 31)) - (Integer.bitCount(h2) ^ h2));
            h7 = Integer.rotateRight(h7, mix & 0x1f);
            h3 = Integer.rotateLeft(h2, h7 & 0x1f) + Integer.rotateLeft(t1, h2 & 0x1f);
            // The product wraps, so the equality can hold for values other than the obvious ones;
            // it chooses which update h2 receives.
            if (h2 * seed != h7) {
                h2 -= mix * h7 ^ h2 << (seed & 0x1f);
                h3 = h3 + mix - h3 * h7;
            } else {
                h2 -= Integer.highestOneBit(seed) ^ h7 ^ h7 - h3;
            }
        }
        int out = Integer.rotateLeft(h2, 16) ^ h7 ^ h3;
        long left = (long) out << 32;
        long right = h2 & 0xFFFFFFFFL;
        return left ^ right;
    }
 

   
    /**
     * Maps each of up to 32 ints to a hashed int. Every output depends on its value and on state
     * from all earlier values, so reordering the input changes the outputs.
     */
    public int[] transformInts(int[] numbers) {
        int seedBase = seed;
        int q0 = Integer.reverse(seedBase) ^ 0x97d3d41;
        int q1 = 159202625;

        int limit = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int[] res = new int[limit];

        int i = 0;
        while (i < limit) {
            int v = numbers[i];

            int idx = 4;
            while (idx > 0) {
                // A signed test against 20 picks between a small adjustment and a full recompute
                // of q1; it repeats four times.
                if (((q0 | q1) ^ q0 & 0x2b9) <= 20) {
                    q1 += seedBase - seedBase - (q0 ^ q0);
                } else {
                    q1 = (q0 + seedBase) * 575 - ((q0 | q0) ^ q0 & 0x34c);
                }
                idx--;
            }

            int w = q0 + (Integer.reverse(q0) ^ q0);
            int low = Integer.lowestOneBit(w) ^ w;
            int q2 = low ^ (q1 - q1 ^ (seed ^ low));
            if ((Integer.reverseBytes(v) ^ q2) > w) {
                q1 = (q1 ^ w * v) + (q2 + q2 ^ w - w);
            } else {
                q2 = Integer.rotateLeft(q1, seed & 31);
            }

            // Works out to w + v with wrapping, carrying the current value into the next round.
            q0 = w + w - (w - v);
            seedBase = q2 + (v + q1) * 35;

            int out = Integer.rotateLeft(q1, 20) - q0 ^ seedBase;
            res[i] = out;
            i++;
        }

        return res;
    }

   
    /**
     * Returns a new LinkedHashMap keyed by tag + the key text + a hex tag, with each value as its
     * text. State carries between entries, so entry order matters. A null map gives an empty
     * result, and a null tag counts as empty.
     */
    public Map<String, String> digestMapValues(Map<String, String> input, String tag) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x97d3d1d;
        int c = 159202589;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String header = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            String v = String.valueOf(entry.getValue());
            int kh = k.hashCode();

            int d = a - (b + c);
            int e = d >> (b & 31);
            // The branch compares d with d shifted right by a state-chosen amount, so it depends
            // on both d's sign and the shift.
            if (e > d) {
                c += c ^ seed;
                b ^= e ^ (seed ^ c);
            } else {
                d -= d * c;
            }
            a = d + d * kh;
            int f = b + (c - kh);
            c += (a ^ a) + seed * f;
            b = (f + a) * 775;

            // Key texts that collide after tagging overwrite each other, and the later entry wins.
            out.put(header + k + Integer.toHexString(Integer.rotateLeft(c, 26) ^ a ^ b), v);
        }
        return out;
    }

   
    /**
     * Returns up to 32 bytes, each the low eight bits of a mix of k, seed and all input bytes up
     * to that point. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] src, int k) {
        int mask = k ^ seed;
        int gene2 = 0x97d3d8e ^ Integer.reverseBytes(mask);

        int length = 0;
        if (src != null) {
            length = Math.min(src.length, 32);
        }

        byte[] dst = new byte[length];
        int i = 0;
        while (i < length) {
            // byte is signed, so w is in -128..127, but w & 31 still yields a rotation of 0..31.
            byte w = src[i];

            int rot = gene2 + Integer.rotateRight(mask, w & 31);
            gene2 = Integer.rotateRight(rot, mask & 31) ^ rot - w;
            int q = mask * gene2;

            int x = 0;
            while (x < 2) {
                gene2 = gene2 + seed ^ mask + mask;
                x++;
            }

            // The cast keeps only the low eight bits of the mix.
            dst[i] = (byte) (Integer.rotateLeft(q, 23) ^ mask ^ gene2);
            i++;
        }

        return dst;
    }

   
    /**
     * Takes the gcd of |a| + (m4 & 0xFF) + 1 and |b| + (k2 & 0xFF) + 1, then XORs it with a mix of
     * m4, k2 and m3.
     */
    public long gcdMixLong(int a, int b) {
        int k0 = a ^ b ^ seed;
        int k1 = Integer.bitCount(k0);
        int k2 = 159202183;

        int m1 = (k1 ^ 0x97d3b87) - ((k0 | k0) ^ k0 & 0x3da);
        int m2 = m1 - (k0 * m1 + (k0 - 159202183));
        int m3 = m2 + ((m2 + 159202183) * 405 + Integer.rotateRight(k0, a & 31));
        // m4 depends only on a and two constants, not on b or seed.
        int m4 = 159202183 * a - (Integer.bitCount(159202183) ^ 0x97d3b87);
        int iter = 3;
        // Three rounds update m3 and k2 together; k2 shifts m4 by its own low five bits.
        do {
            m3 ^= (m3 + k2) * 915;
            k2 ^= m4 >> (k2 & 31);
        } while (--iter > 0);

        long p = Math.abs((long) a) + (m4 & 0xFF) + 1;
        long q = Math.abs((long) b) + (k2 & 0xFF) + 1;
        // Euclid's algorithm on the adjusted inputs
        while (q != 0) {
            long t = q;
            q = p % q;
            p = t;
        }

        return p ^ (m4 ^ Integer.rotateLeft(k2, 2) - m3);
    }

   
    /**
     * Passes value through a new HashMixer9 and then mixes the returned int with seed through
     * rotations and a short loop.
     */
    public int mixViaHelper(int value) {
        // A fresh helper is built on every call, and only its scrambleInt result is used.
        int h = new HashMixer9().scrambleInt(value);

        int s0 = seed ^ h;
        int s1 = Integer.reverseBytes(s0) ^ 0x97d3c11;
        int s2 = 159202321;
        int sh = h & 31;

        int s3 = s1 + (Integer.rotateLeft(s1, sh) ^ ((s0 | s1) ^ s0 & 0x2b));

        int i = 3;
        // i is 2, 1 and 0 inside the body, so the s0 * i term vanishes in the last round.
        while (i-- > 0) {
            int tmp = s2 - Integer.rotateRight(s2, sh);
            s2 = tmp + (s0 * i ^ Integer.rotateLeft(s0, tmp & 31));
        }

        int t = s2 ^ (s0 ^ s0) + (s2 >>> (s2 & 31));

        t = t - (Integer.rotateLeft(t, (seed & 31)) ^ s0 * h) + (h + s0) * 377;

        int res = Integer.rotateLeft(t - (t * seed - ((seed | s3) ^ s3 & 0x1eb)), 16) - s3;
        res = res ^ s0;
        return res;
    }

   
    /**
     * Splits the first 64 characters, in order, into pieces and ends a piece when the low two bits
     * of a mix are zero. It returns them as an array, and joining them rebuilds the capped input.
     */
    public String[] splitWords(String input) {
        int g0 = seed;
        int g1 = Integer.reverseBytes(g0) ^ 0x97d3bfb;
        int g2 = 159202299;

        int size = 0;
        // A null input leaves size at 0, so input is never dereferenced.
        if (input != null) {
            size = Math.min(input.length(), 64);
        }

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int k = 0;

        while (k < size) {
            char ch = input.charAt(k);

            int spot = 0;
            // Four rounds that shift g2 by g1's low five bits into g0 and add back into g2.
            while (spot < 4) {
                g0 = g2 << (g1 & 31);
                g2 += (seed | g0) ^ g0 & 0x38f;
                spot++;
            }

            int mix = g2 + ch;
            g0 = g0 + mix;

            if (g0 - g2 >= g1) {
                g2 = g1 + mix - g0;
            } else {
                g0 -= Integer.rotateRight(g0, g2 & 31);
            }

            int t = (Integer.reverseBytes(seed) ^ g2) + (g2 ^ Integer.highestOneBit(ch));
            g1 = t - (t - g0);
            g2 = seed ^ g0;

            sb.append(ch);

            int code = Integer.rotateLeft(g2, 19) - g1 ^ g0;
            if ((code & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }

            k++;
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        // Copies the pieces into a String array of the exact size.
        return out.toArray(new String[out.size()]);
    }

   
    /**
     * out[j] is the XOR of the 64-bit hashes of elements 0..j, a prefix XOR; out[1] ^ out[0] gives
     * element 1's hash on its own.
     */
    public long[] cumulativeHashes(int[] data) {
        int cnt0 = seed;
        int cnt1 = Integer.reverseBytes(cnt0) ^ 0x97d3b20;
        int qq0 = 159202080;
        int idx = data == null ? 0 : Math.min(data.length, 32);

        long[] out = new long[idx];
        int j = 0;
        long accHash = 0L;
        while (j < idx) {
            int v = data[j];
            int round = 2;
            do {
                cnt1 += (cnt1 - cnt1) + (cnt0 + seed);
                qq0 ^= ((cnt0 | round) ^ cnt0 & 0x222) + cnt1 * seed;
            } while (--round > 0);
            // The value's low five bits pick the shift, so values that agree in those bits shift
            // cnt0 the same way.
            cnt0 ^= cnt0 << (v & 31);
            int t0 = qq0 + (v * cnt0 ^ cnt1 - cnt1);
            cnt1 ^= t0 * seed + (seed + cnt0) * 451;
            qq0 = t0 >>> (t0 & 31);
            long wide = ((long) (Integer.rotateLeft(qq0, 14) ^ cnt0 ^ cnt1)) << 32;
            // The hash puts the mix in the high 32 bits and qq0 in the low 32, and the 0xFFFFFFFFL
            // mask stops qq0 from sign-extending.
            accHash = accHash ^ (wide ^ (qq0 & 0xFFFFFFFFL));
            out[j] = accHash;
            j++;
        }

        return out;
    }

   
    /**
     * Depends on a and b only through a ^ b, so mixIntPair(a, b) equals mixIntPair(b, a). Likewise
     * (1, 2) and (0, 3) give the same result, since both pairs XOR to 3.
     */
    public int mixIntPair(int a, int b) {
        int x0 = a ^ b ^ seed;
        int rev = Integer.reverse(x0);
        int t1 = rev ^ 0x97d3ccc;
        int t2 = ((x0 | 0x97d3ccc) ^ x0 & 0x43) - (x0 + x0);

        // The product wraps, and the branch adjusts rev whenever the wrapped result differs from
        // t1.
        if ((t1 + 159202508) * 667 != t1) {
            int shifted = t1 >>> (t2 & 31);
            rev = shifted - (((0x97d3ccc | shifted) ^ 0xcc) + rev);
        }

        int x2 = t1 ^ rev ^ rev;
        int t3;
        int ctr = 3;
        do {
            int rotated = Integer.rotateLeft(x2, t1 & 31);
            x2 ^= rotated + (t1 + seed) * 961;
            t3 = (x2 | seed) ^ x2 & 0x36;
        } while (--ctr > 0);

        // Parses as x2 ^ (rotateLeft(t3, 24) + t1).
        return x2 ^ Integer.rotateLeft(t3, 24) + t1;
    }

   
    /**
     * Folds the first 32 longs, in order, into one long, with a branch whose test is a wrapping
     * product.
     */
    public long foldLongsMixed(long[] vals) {
        int p0 = seed;
        int p1 = Integer.reverseBytes(p0) ^ 0x97d3d2c;
        int p2 = 159202604;

        int cap = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < cap; i++) {
            long src = vals[i];
            int w1 = (int) (src ^ (src >>> 32));

            int mix = p0 + (p1 >> (p0 & 31));
            int mix2 = p2 + (p2 ^ p2) + (mix + w1) * 849;
            int mix3;

            // seed * mix2 can wrap, so this compares a possibly wrapped product with mix2, not
            // just the sign of seed.
            if (seed * mix2 >= mix2) {
                mix3 = mix ^ mix2 * p1;
                mix2 ^= (Integer.reverseBytes(mix2) ^ p1) - Integer.rotateLeft(mix3, mix3 & 31);
            } else {
                mix3 = mix - (p1 ^ w1);
            }

            // The folded element's low five bits set the shift of mix3.
            int shifted = mix3 << (w1 & 31);
            p0 = mix3 + (Integer.bitCount(w1) ^ p1 ^ shifted);
            p2 = (mix2 + p1) * 611;
        }

        int out1 = Integer.rotateLeft(p2, 18) - p1 ^ p0;
        long src = out1;
        // The mix forms the high 32 bits and p2 the masked low 32 bits.
        src = src << 32 ^ (p2 & 0xFFFFFFFFL);
        return src;
    }

   
    /**
     * Builds pieces from the first 64 characters read from the last toward the first, so joining
     * the pieces gives those characters reversed. For "abc" a result could be ["cb", "a"]. No
     * piece is empty.
     */
    public List<String> splitByMask(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x97d3b52;
        int c = 159202130;

        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int k = 0;
        while (k < len) {
            char ch = str.charAt(len - 1 - k);

            int t = 4;
            while (t-- > 0) {
                if ((c + a) * 47 == a) {
                    b = b ^ b * a;
                } else {
                    b -= (b - a);
                }
            }

            int shift = ch & 31;
            // The character's low five bits pick the shift, and the character also enters twist
            // through (b | ch).
            int base = a - (b << shift);
            a = base + (base - base + (b + seed) * 275);
            int twist = Integer.rotateLeft(b, seed & 31) ^ ((b | ch) ^ b & 0x11f);

            int u = 3;
            while (u-- > 0) {
                b -= (a << shift) + (seed + twist) * 257;
                twist ^= (twist + u) * 929 ^ (Integer.reverse(twist) ^ twist);
            }

            c = (twist >>> (a & 31)) + (twist + a) * 137 + twist;

            int marker = Integer.rotateLeft(c, 19) + b ^ a;
            cur.append(ch);
            // A piece ends when bits 0 and 2 of marker are both clear.
            if ((marker & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
            k++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

   
    /**
     * Scrambles q with seed in straight-line code with one branch.
     */
    public int mixIntOnce(int q) {
        int r0 = seed ^ q;
        int r3 = (Integer.reverse(r0) ^ 0x97d3b2a) + Integer.rotateLeft(r0, 10);
        int r2 = 159202090 - Integer.rotateLeft(159202090, seed & 31) - r0;
        int r4 = r3 - ((seed | r2) ^ r2 & 0x2c2 ^ r3 - r3);
        int r5 = r4 ^ (Integer.reverseBytes(q) ^ r4) - (r0 - r2);

        int tail;
        // The product wraps, so the test holds when the wrapped r5 * r0 is zero or negative.
        if (r5 * r0 < 1) {
            r2 ^= (r0 + seed) * 115 ^ r2 << (r5 & 31);
            tail = r5 - (r0 + seed + (r2 << (seed & 31)));
        } else {
            tail = r5 ^ (q + r2) * 225;
        }

        return Integer.rotateLeft(r2, 9) + tail ^ r0;
    }

   
    /**
     * Returns min(max(count, 0), 64) longs; count also seeds q0, so each length comes with its own
     * sequence.
     */
    public List<Long> generateLongs(int count) {
        int q0 = seed ^ count;
        int q1 = 159202152;
        int q2 = Integer.reverse(q0) ^ 0x97d3b68;
        List<Long> out = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            // & 0x7c binds before ^, and & 3 keeps mode in 0..3.
            int mode = ((seed | q1) ^ q1 & 0x7c) & 3;
            if (mode == 0) {
                q0 ^= Integer.rotateLeft(q1, q1 & 31) + (q0 - q2);
            } else if (mode == 1) {
                q2 += Integer.lowestOneBit(q1) ^ q0 ^ (q2 ^ q0);
            } else if (mode == 2) {
                q1 ^= (q2 | q2) ^ q2 & 0x252;
            } else if (mode == 3) {
                q1 = q0 * q2;
            } else {
                q1 ^= (Integer.reverseBytes(i) ^ q1) + (q1 ^ q1);
            }
            int t = q1 ^ ((q1 | seed) ^ q1 & 0x234) + (Integer.bitCount(seed) ^ q1);
            q0 -= (q0 + q2) * 281 + (t + i) * 317;
            q1 = (Integer.reverse(i) ^ q0) - t * q0;
            // The high half is (rotateLeft(q1, 22) + q2) ^ q0, and the low half is q1 masked to
            // avoid sign extension.
            long res = (long) (Integer.rotateLeft(q1, 22) + q2 ^ q0) << 32 ^ q1 & 0xFFFFFFFFL;
            out.add(res);
            i++;
        }

        return out;
    }

   
    /**
     * Hashes the first 64 characters in order together with k and seed into one int; null input is
     * hashed as empty.
     */
    public int hashStringWithSeed(String text, int k) {
        int s = k ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x97d3e53;
        int q = 159202899;

        String inpt = text == null ? "" : text;
        int span = Math.min(inpt.length(), 64);
        int p = 0;
        while (p < span) {
            char ch = inpt.charAt(p);
            t = s * q + q;
            int u = s + (q ^ s) ^ Integer.rotateRight(q, q & 31);

            // The wrapping product must land exactly on 14 for the first branch, so the second
            // branch handles most characters.
            if ((t + u) * 973 == 14) {
                t += t ^ t;
                q ^= ((seed | q) ^ q & 0x2e) - (Integer.lowestOneBit(u) ^ q);
            } else {
                q = Integer.bitCount(q) ^ u;
            }

			// Besides seed, the result depends on each of the first 64 chars of the text.
			s = (u ^ (t + t ^ seed * q)) + ch;
			p = p + 1;
		}

		// The final rotation of q is combined with s and t.
		return (Integer.rotateLeft(q, 11) ^ s ^ t);
	}

   
    /**
     * Mixes x and y with seed. x also enters each of the two rounds directly, so unlike mixIntPair
     * the result is not symmetric in x and y.
     */
    public int mixPairInt(int x, int y) {
        int v0 = y ^ x ^ seed;
        int v1 = Integer.bitCount(v0) ^ 0x97d3c78;

		int pass = 2;
		do {
			int step = v1 ^ x ^ ((0x97d3c78 | x) ^ 0x68);
			v1 = step + (159202424 * seed - (v0 << (step & 31)));
		} while (--pass > 0);

		int v2 = v0 - (seed + v1 - (Integer.highestOneBit(159202424) ^ v1));
		// v2 >> 24 is an arithmetic shift, so a negative v2 adds a negative term.
		int v3 = v2 + ((Integer.reverse(v1) ^ v2) + (v2 >> 24));
		int v4 = 159202424 + (seed + v3 + (v1 ^ 0x97d3c78)) + (v1 ^ v1 ^ (v3 ^ v1));
		
		int finalSeg = Integer.rotateLeft((v1 | v4) ^ v1 & 0x104 ^ v4, 28);

		// Parses as (finalSeg + v1) ^ v3.
		return finalSeg + v1 ^ v3;
	}

   
    /**
     * Splits the first 64 characters, read last to first, into pieces, ending a piece when bit 2
     * of a mix is clear. Joining the returned pieces gives the capped input reversed.
     */
    public String[] splitTokens(String src) {
        int a1 = seed;
        int a2 = Integer.reverse(a1) ^ 0x97d3ca9;
        int a3 = 159202473;

        String base = src == null ? "" : src;
        int limit = Math.min(base.length(), 64);
        int idx = 0;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        while (idx < limit) {
            char c = base.charAt(limit - 1 - idx);
            int mix = a2 - (a3 ^ a2 ^ a3 * c) + ((a1 + a3) * 709 + ((a3 | a3) ^ a3 & 0x363));
            int spread = mix + (a3 + mix);
            a1 -= Integer.rotateRight(a3, seed & 31);

			int kk = 3;
			// kk is 2, 1 and 0 inside the body; the wrapping test picks between folding the
			// character into a1 or adding spread into a3.
			while (kk-- > 0) {
				if ((a1 + kk) * 439 <= kk) {
					a1 -= (seed | a3) ^ a3 & 0x2e ^ a3 * c;
				} else {
					a3 = a3 + spread + Integer.rotateRight(spread, kk & 31);
				}
			}

			a2 = spread - (Integer.reverseBytes(spread) ^ a3);

			buf.append(c);
            int sig = Integer.rotateLeft(a3, 6) ^ a1 ^ a2;
            if ((sig & 4) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
            idx++;
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out.toArray(new String[out.size()]);
    }

   
    /**
     * Folds the first 64 characters, in order, with k and seed into one int.
     */
    public int foldStringInt(String input, int k) {
        int base = k ^ seed;
        int h0 = Integer.reverse(base) ^ 0x97d3bc1;
        int h2 = 159202241;

        String text = input == null ? "" : input;
        int total = Math.min(text.length(), 64);
        int cursor = 0;
        while (cursor < total) {
            char ch = text.charAt(cursor);
            int t0 = ((h0 | h2) ^ h2 & 0x294) - (h2 >> (h2 & 31));

            // base is fixed for the whole call, so every character takes the same one of these
            // three branches.
            int method = ((base | base) ^ base & 0x1b1) & 3;
            int cur;
            if (method == 0) {
                cur = h2 ^ h2 * h2;
            } else if (method == 1) {
                cur = h2 + (h2 + t0) * 569;
            } else {
                // The character's low five bits set this shift.
                h2 = t0 >> (ch & 31);
                cur = h2 ^ (base + t0);
            }

            int spin = 4;
            // Four rounds; each one adjusts either cur or t0, based on a wrapping comparison
            // against base.
            do {
                if ((cur + seed) * 723 <= base) {
                    cur -= (t0 + base) * 203 ^ (cur ^ base);
                } else {
                    t0 ^= Integer.highestOneBit(seed) ^ cur;
                }
            } while (--spin > 0);

            int shifted = base << (base & 31);
            h0 = t0 ^ (t0 + shifted) * 285 + (Integer.lowestOneBit(shifted) ^ t0);
            h2 = shifted + (shifted - base - (base >>> (shifted & 31))) - (seed + h0);

            cursor++;
        }

        return Integer.rotateLeft(h2, 30) + h0 ^ base;
    }

   
    /**
     * Like indexOfMatch, it returns the last of the first 32 positions whose running hash equals
     * target, or -1; the elements are not compared with target.
     */
    public int findIndex(int[] values, int target) {
        int s0 = seed ^ target;
        int s1 = 159202363;
        int s2 = Integer.reverse(s0) ^ 0x97d3c3b;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        int n = 0;
        while (n < count) {
            int numVal = values[n];

            int mixed = s2 + (s0 ^ s2);

            int r = 2;
            while (r-- > 0) {
                int tmp = s1 ^ (s1 + seed) * 337;
                s1 = tmp - ((seed | tmp) ^ tmp & 0x2f1);
            }

            int u = mixed + s0 + (seed ^ s1);
            s0 += Integer.reverse(u) ^ u;
            int w = (s0 >>> (s1 & 31)) - (u << (u & 31));
            int t = 3;
            do {
                s2 = w - s0;
            } while (--t > 0);
            s1 = w + Integer.rotateLeft(w, s2 & 31);

            // found is overwritten on each match, so a later match wins.
            if ((Integer.rotateLeft(s1, 8) ^ s0 ^ s2) == target) {
                found = n;
            }
            n++;
        }

        return found;
    }

   
    /**
     * Scales the first 32 values by (o0 + 1) / (|s3| + 1), where o0 is 0..127. s3 is never
     * reassigned, so every element shares the same divisor, which is at least 1. Each result keeps
     * its input's sign.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int s2 = 159202265;
        int s3 = Integer.bitCount(seed) ^ 0x97D3bd9;

        int sz = 0;
        if (data != null) {
            sz = Math.min(data.length, 32);
        }
        double[] out = new double[sz];
        int idx = 0;

        while (idx < sz) {
            long bits = Double.doubleToLongBits(data[idx]);
            int val = (int) bits;

            int k4 = Integer.lowestOneBit(seed) ^ s3;
            int t0 = Integer.rotateLeft(s3, (s2 ^ Integer.highestOneBit(s3)) & 31) + (seed + k4) * 927;
            // The first branch runs only when twice t0 wraps to exactly k4; it is the only place
            // val affects k4.
            if (t0 + t0 == k4) {
                int t1 = k4 + (t0 & 0x352 ^ (t0 | t0));
                k4 = (t1 | val) ^ t1 & 0x31f;
            } else {
                Integer.rotateRight(t0, s3 & 31);
            }

            int t2 = Integer.rotateLeft(k4, seed & 31) ^ ((seed | k4) ^ k4 & 0x3bf);
            s2 = t2 + t2;
            
            // & 127 limits o0 to 0..127.
            double o0 = ((Integer.rotateLeft(s2, 2) ^ k4 ^ s3) & 127);
            double o1 = Math.abs((double) s3) + 1.0;
            out[idx] = data[idx] * (o0 + 1.0) / o1;
            idx++;
        }

        return out;
    }

   
    /**
     * Scrambles k with seed through fixed steps; the low five bits of k set the shift amount.
     */
    public int mixIntAlt(int k) {
        int s0 = seed ^ k;
        int s1 = 0x97D3B7B ^ Integer.bitCount(s0);

        int sh = k & 31;
        int s2 = s0 - (s0 * s0 - Integer.rotateLeft(s1, sh));
        int s3 = s1 + s0 ^ s2 >>> sh;
        int s4 = s1 + (s1 + s3) * 573;

        int pass = 0;
        while (pass < 2) {
            // A signed difference test that runs twice, with pass 0 and then 1.
            if (s2 - s3 > 4) {
                s2 -= s4 ^ s3 ^ (Integer.reverse(k) ^ s2);
            } else {
                s4 += pass;
            }
            pass++;
        }

        int s5 = seed ^ s3;

        pass = 0;
        while (pass < 2) {
            s2 += (seed + s2) * 397;
            pass++;
        }

        return Integer.rotateLeft(s5, 1) ^ s2 ^ s4;
    }

   
    /**
     * Maps each of up to 32 ints to a hash that also carries state from the earlier ints.
     */
    public int[] mixIntArray(int[] vals) {
        int base = seed;
        int e2 = 0x97d3d9f ^ Integer.reverse(base);

        int cnt = 0;
        if (vals != null) {
            cnt = Math.min(vals.length, 32);
        }

        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int num = vals[i];
            base ^= Integer.rotateRight(base, e2 & 31);
            int e1 = (base + num) * 947 + Integer.rotateLeft(base, num & 31);

            int z = 4;
            // Four rounds with z equal to 4, 3, 2 and 1; a wrapping product compared with z picks
            // the update.
            do {
                if (base * e1 < z) {
                    e1 -= Integer.lowestOneBit(seed) ^ base;
                } else {
                    base -= (e1 ^ seed) - (seed ^ base);
                }
            } while (--z > 0);

            e2 -= (e2 + base) * 91 ^ seed + base;
            int h = Integer.rotateLeft(e1, 16) + e2 ^ base;
            out[i] = h;
        }

        return out;
    }

   
    /**
     * Like bucketCounts, but it reads the first 64 characters in order and adds 1 to 4 to one of
     * five buckets per character, so the total lies between n and 4n.
     */
    public int[] histogramChars(String input) {
        int c0 = seed;
        int c1 = Integer.bitCount(c0) ^ 0x97d3c48;

        String line = input == null ? "" : input;
        int n = Math.min(line.length(), 64);
        int[] out = new int[5];

        int i = 0;
        while (i < n) {
            char glyph = line.charAt(i);
            c0 -= c0 >> (c0 & 31);
            int c2 = seed ^ c1;
            // The branch fires only when the rotated c1 equals the character's code, which folds
            // the character into c2.
            if (Integer.rotateLeft(c1, c2 & 31) == glyph) {
                c1 += c0 ^ c1;
                c2 ^= glyph;
            } else {
                c1 += (c2 + c2) * 443;
            }
            Integer.rotateLeft(c0, c0 & 31);
            int k = 3;
            while (k-- > 0) {
                c0 ^= Integer.rotateLeft(c0, c2 & 31);
            }
            // Clearing the sign bit keeps the % 5 index in 0..4.
            int bucket = (Integer.rotateLeft(c2, 24) ^ c0 ^ c1) & 0x7fffffff;
            int slot = bucket % 5;
            out[slot] = out[slot] + ((c1 & 3) + 1);
            i++;
        }

        return out;
    }

   
    /**
     * Takes the gcd of |x| + (md3 & 0xFF) + 1 and |y| + (md2 & 0xFF) + 1, after a two-bit selector
     * has adjusted one of g1, md2 or md3.
     */
    public long gcdMixPair(int x, int y) {
        int g0 = x ^ y ^ seed;
        int g1 = Integer.reverseBytes(g0) ^ 0x97d3cae;

        int md1 = g0 - (159202478 - g0 ^ Integer.rotateLeft(g1, g1 & 31));
        int md2 = md1 >>> (md1 & 31);
        int md3 = md1 ^ g1 + g1;

        // Masking with 3 gives values 0..3, which the four numbered branches cover.
        int sel = Integer.rotateLeft(md3, seed & 31) & 3;
        if (sel == 0) {
            g1 += md2 * x - (Integer.reverse(seed) ^ md3);
        } else if (sel == 1) {
            md2 ^= md3 >>> (seed & 31);
        } else if (sel == 2) {
            md3 += g1;
        } else if (sel == 3) {
            g1 += (g1 | g1) ^ g1 & 0x2d7;
        } else {
            md3 ^= md3 + g1 - (seed ^ md2);
        }

        long lhs = Math.abs((long) x) + (md3 & 0xFF) + 1L;
        long rhs = Math.abs((long) y) + (md2 & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (rhs != 0) {
            long swap = rhs;
            rhs = lhs % rhs;
            lhs = swap;
        }

        // Parses as lhs ^ (md3 ^ (rotateLeft(md2, 14) - g1)), with the int sign-extended to long.
        return lhs ^ (md3 ^ Integer.rotateLeft(md2, 14) - g1);
    }

   
    /**
     * Returns a new LinkedHashMap keyed by tag + the key text + a hex tail, with each value as its
     * text. State carries between entries in iteration order. A null map gives an empty result,
     * and a null tag counts as empty.
     */
    public Map<String, String> digestMapPrefixed(Map<String, String> src, String tag) {
        int m0 = seed;
        int m1 = Integer.bitCount(m0) ^ 0x97d3b5c;
        int m2 = 159202140;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }

        String px = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            m1 = m1 ^ (m1 + seed);
            m2 = Integer.rotateLeft(m0, seed & 31) - (m1 - (m0 * kh - (m2 >> (m0 & 31))));
            int m3 = m0 ^ ((m1 | m0) ^ m1 & 0x2a5);

            // & 0x2eb binds before ^, and the next line cuts sel down to 0..3.
            int sel = (m1 | seed) ^ m1 & 0x2eb;
            sel = sel & 3;
            if (sel == 0) {
                m3 ^= m1 ^ m2;
            } else if (sel == 1) {
                m1 -= m1 - m2;
            } else {
                m2 ^= m3 + kh - (m1 + kh) * 871;
            }

            // The wrapping product equals m2 in some cases besides m1 = 1, such as m2 = 0.
            if (m1 * m2 == m2) {
                m0 = m3 - (kh + m2) * 181;
                m2 ^= m0 ^ seed;
            } else {
                m0 = m3 ^ m1 ^ (Integer.bitCount(kh) ^ m2);
            }

            int tail = Integer.rotateLeft(m2, 21) - m1 ^ m0;
            out.put(px + key + Integer.toHexString(tail), String.valueOf(entry.getValue()));
        }

        return out;
    }

   
    /**
     * Produces up to 64 characters in 32..95, one per input character read from last to first,
     * each depending on the state built from the characters read before it.
     */
    public String scrambleString(String input) {
        int k1 = seed;
        int k2 = 0x97d3c65 ^ Integer.reverseBytes(k1);
        int k3 = 159202405;

        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        int idx = 0;
        StringBuilder out = new StringBuilder();
        while (idx < len) {
            char ch = str.charAt(len - 1 - idx);
            int t = k2 + Integer.rotateRight(k1, seed & 31);

            int j2 = 4;
            // Four rounds; each one either updates k3 from seed and k1 or scales t by k3.
            do {
                if ((Integer.reverseBytes(k1) ^ t) != t) {
					k3 -= seed * k3 ^ (k3 + k1) * 807;
                } else {
                    t -= k3 * t;
                }
            } while (--j2 > 0);

            k3 ^= k1 >> (k1 & 31);

            k2 = t - (Integer.rotateRight(t, k3 & 31) ^ (t + k1) * 927);
            int p = 1;
            // The body runs exactly once, since p starts at 1.
            while (p-- > 0) {
                k3 += k1 - k1 ^ k1 + k2;
                k1 -= (Integer.lowestOneBit(seed) ^ k1) - (k1 + k3);
            }

            int mod = (Integer.rotateLeft(k3, 7) ^ k1 ^ k2);
            // & 0x3f gives 0..63, and adding 32 maps that to 32..95; a six-bit value of 1 gives
            // '!'.
            out.append((char) ((mod & 0x3f) + 32));
            idx++;
        }

        return out.toString();
    }
}
