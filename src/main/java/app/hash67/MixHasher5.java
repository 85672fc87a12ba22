/*
 * Turns strings, ints, longs, doubles, byte and int arrays, int matrices and string maps into
 * hashes, derived arrays, printable strings, chunk lists, bucket counts and re-keyed maps, all
 * computed from the field seed plus fixed constants. Each method builds its own local mixing
 * variables, runs them over the capped input and returns a newly built result, so nothing carries
 * from one call to the next except seed. Null inputs behave like empty ones, and a negative count
 * behaves like zero. The methods do not call one another; only mixWithDelegate reaches outside, to
 * mixInt on a fresh MixHasher, so calls can be made in any order and give the same results for the
 * same seed.
 */
package app.hash67;

import app.hash108.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over strings, ints, arrays and maps, all driven by {@link #seed}.
 * Inputs are capped (usually 64 characters or 32 elements) before mixing.
 */
public final class MixHasher5 {
    /**
     * Every method reads this field at each use, often several times per call. Outputs are
     * therefore a function of the arguments and this value alone, and assigning a new value
     * changes the results of all later calls.
     */
    public int seed = 843760;
    public final long constant = 646411994L;

    /**
     * Walks the first min(length, 64) characters in order, appending each to the current chunk and
     * cutting after it when the test below passes. Joining the returned chunks gives back exactly
     * that prefix, and no chunk is empty. Null or empty text returns an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int mixA = 646412917;
        int mixB = Integer.bitCount(state) ^ 0x26877a75;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Only the low five bits of mixA are kept, so the rotation distance is 0..31; the same
            // distance is reused in case 1.
            int rot = mixA & 0x1f;
            // The low two bits of the rotated mixB (0..3) choose which variable this character
            // updates, so the path changes from character to character.
            switch (Integer.rotateRight(mixB, rot) & 3) {
                case 0:
                    mixB = state ^ c;
                    break;
                case 1:
                    mixA = Integer.rotateRight(mixA, rot) + (mixB + state) * 187;
                    break;
                case 2:
                    mixB += state << (state & 0x1f);
                    break;
                case 3:
                    mixB = mixB ^ Integer.bitCount(mixB) ^ Integer.rotateLeft(mixA, c & 0x1f);
                    break;
                default:
                    state ^= mixA - seed - (state + state);
                    break;
            }
            // mixB keeps only its lowest set bit, XORed with state; zero stays zero. For example,
            // mixB = 12 (binary 1100) becomes 4 ^ state.
            mixB = Integer.lowestOneBit(mixB) ^ state;
            // The & binds tighter than ^, so each inner term reads (mixB | c) ^ (mixB & 0x8e) and
            // (state | c) ^ (state & 0x146), not ((mixB | c) ^ mixB) & 0x8e.
            int next = mixA - (((mixB | c) ^ mixB & 0x8e) - ((state | c) ^ state & 0x146));
            state ^= Integer.lowestOneBit(c) ^ next;
            mixA = next - (next ^ c);
            chunk.append(c);
            // a chunk ends whenever the mixed state has its low three bits clear
            if (((Integer.rotateLeft(mixA, 4) ^ state ^ mixB) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut, so no character of the capped text is lost.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Reads the capped text from its last character back to its first, so a string and its reverse
     * generally give different values. initial is XORed with seed to start mixA, so the same text
     * can yield different hashes for different initial values.
     */
    public int foldString(String text, int initial) {
        int mixA = initial ^ seed;
        int mixB = 646412497;
        int mixC = Integer.reverseBytes(mixA) ^ 0x268778d1;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // Both elements are fixed before the inner loop, so tmp[1] shifts the mixB from before
            // this character. Each pass overwrites mixB, so the value after the loop comes from
            // the last pass.
            int[] tmp = new int[]{mixC - mixC, mixB << (seed & 0x1f)};
            for (int j = 0; j < tmp.length; ++j) {
                mixB = seed * mixC ^ (tmp[j] ^ mixC);
            }
            int mixed = mixB ^ mixA + mixC;
            int delta = mixA + mixA * mixed;
            // The >>> fills with zeros, so a shift of 1..31 always leaves a non-negative mixC; a
            // shift of 0 keeps the sign.
            mixC = mixed >>> (mixC & 0x1f);
            mixB = delta + delta;
            mixA = delta + c * mixB;
        }
        // Evaluated as rotateLeft(mixB, 30) ^ mixA ^ mixC; all three variables from the last
        // character feed the result.
        return Integer.rotateLeft(mixB, 30) ^ mixA ^ mixC;
    }

    /**
     * Mixes one int with seed in two loops. The do-while runs for k = 4, 3, 2, 1 and may fold mixA
     * into mixB. The second loop does four update rounds as countdown falls from 4 to 0, then
     * returns on the fifth pass.
     */
    public int mixInt(int value) {
        int mixA = seed ^ value;
        Integer.reverseBytes(mixA);
        Integer.rotateRight(646412681, seed & 0x1f);
        int mixB = 0x26877989 ^ value;
        int countdown = 4;
        int k = 4;
        do {
            // True when XOR with k does not lower mixB as a signed int. For example, mixB = 4 and
            // k = 4 gives 0 < 4, so the fold is skipped for that k.
            if ((mixB ^ k) >= mixB) {
                int current = seed;
                // The added amount is twice (mixA - seed), with the int wraparound applied before
                // the XOR.
                mixB ^= mixA - current + (mixA - current);
            }
        } while (--k > 0);
        // Because & binds tighter than ^, the bracketed term is (value | mixA) ^ (mixA & 0x265).
        int mixC = mixB + ((value | mixA) ^ mixA & 0x265);
        int mixD = mixC ^ mixC;
        int mixE = mixC * mixD;
        while (true) {
            int next = countdown - 1;
            // countdown reaches zero only after four passes have each applied one of the two
            // updates.
            if (countdown <= 0) {
                return Integer.rotateLeft(mixD, 13) ^ mixE ^ mixC;
            }
            if ((mixE ^ mixE) >= mixE) {
                mixD += seed * mixE + (mixE + mixE) * 529;
            } else {
                mixC -= mixD + next;
            }
            countdown = next;
        }
    }

    /**
     * Chunks the first min(length, 64) characters like splitChunks, but with other mixing, and
     * returns an array. A cut follows any character where bits 0 and 2 of the mixed value are both
     * clear; bit 1 is ignored. For example, a mixed value of 2 cuts and 4 does not.
     */
    public String[] splitArray(String text) {
        int state = seed;
        int mixA = 646412560;
        int mixB = Integer.reverseBytes(state) ^ 0x26877910;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int step;
            // The subtraction happens before the mask, so the case is (mixA - c) & 3. The default
            // branch handles the remaining value, 3.
            switch (mixA - c & 3) {
                case 0:
                    mixB = (mixA + c) * 43;
                    step = mixA << (c & 0x1f);
                    mixB ^= step;
                    break;
                case 1:
                    state += mixB << (state & 0x1f);
                    break;
                case 2:
                    step = (seed + state) * 95;
                    mixB ^= step;
                    break;
                default:
                    mixA += state ^ mixB;
                    break;
            }
            // A local copy of seed, read once per character and reused in the next three lines.
            int current = seed;
            int shifted = mixA + (state - current);
            int folded = Integer.bitCount(current) ^ shifted ^ (seed + shifted) * 525;
            // Under int wraparound, shifted - (shifted + folded) equals -folded, so mixA becomes
            // the negation of folded.
            mixA = shifted - (shifted + folded);
            mixB -= mixA * mixA ^ (mixA + mixB) * 379;
            state = folded ^ ((folded + mixA) * 171 ^ Integer.rotateRight(mixA, mixA & 0x1f));
            chunk.append(c);
            // rotateLeft by 16 swaps the two 16-bit halves of mixA before it is combined with
            // state and mixB for the cut test.
            if (((Integer.rotateLeft(mixA, 16) ^ state ^ mixB) & 5) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        // The array lists the chunks in the same order as the list; empty input gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with no loops. A switch on two bits of mixB and mixC adjusts mixC, a branch on
     * whether a rotation changes mixC adjusts mixD or mixC, and a final rotate, subtract and XOR
     * combines them.
     */
    public int scrambleInt(int value) {
        int mixA = seed ^ value;
        int mixB = Integer.reverseBytes(mixA) ^ 0x2687784b;
        int mixC = 646412363 + ((mixB ^ mixB) - (mixA - value));
        // & binds tighter than ^, so the selector is ((mixC | mixB) ^ (mixC & 0x13f)) & 3. Values
        // 2 and 3 both take the default branch.
        switch (((mixC | mixB) ^ mixC & 0x13f) & 3) {
            case 0:
                mixC += mixA ^ mixC;
                break;
            case 1:
                Integer.reverse(seed);
                break;
            default:
                mixC -= (mixC + mixB) * 927 - (mixA + mixA);
                break;
        }
        int product = mixB * mixC;
        int mixD = product + (mixC - value - (product - value));
        int rot = mixB & 0x1f;
        // A rotation leaves mixC unchanged when rot is 0 or when the bit pattern repeats with that
        // period. For example, mixC = 0 or -1 equals itself under every rotation, which sends
        // control to the else branch.
        if (Integer.rotateLeft(mixC, rot) != mixC) {
            mixD -= mixC + mixD ^ (seed ^ mixD);
        } else {
            mixC ^= mixC >>> (mixC & 0x1f) ^ mixC;
        }
        int mixE = mixB + Integer.rotateLeft(mixC, rot);
        // Evaluated as (rotateLeft(mixC, 25) - mixE) ^ mixD.
        return Integer.rotateLeft(mixC, 25) - mixE ^ mixD;
    }

    /**
     * Hashes the capped text from its last character to its first. Each character first gets three
     * rounds in which mixA and mixC feed each other, then a switch, then a spread step that brings
     * the character into mixC. initial is XORed with seed to start mixA.
     */
    public int hashStringKeyed(String text, int initial) {
        int mixA = initial ^ seed;
        int mixB = 646412450;
        int mixC = Integer.reverseBytes(mixA) ^ 0x268778a2;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            for (int j = 0; j < 3; ++j) {
                mixA += mixC ^ mixA;
                int rot = mixC & 0x1f;
                mixC += Integer.rotateLeft(mixA, rot) + (mixA >>> rot);
            }
            // The & binds tighter than ^, so the subtracted term is (mixB & 0x107) ^ (mixB |
            // mixA).
            int mixD = (mixA >>> (mixB & 0x1f)) - (mixB & 0x107 ^ (mixB | mixA));
            switch ((mixA + mixA) * 461 & 3) {
                case 0:
                    // The arithmetic and logical shifts differ only in their fill bits. The term
                    // is zero when mixA is non-negative or the shift is 0. For example, mixA = -8
                    // shifted by 1 gives -4 - 2147483644, which wraps to -2147483648.
                    mixD += (mixA >> (seed & 0x1f)) - (mixA >>> (seed & 0x1f));
                    break;
                case 1:
                    mixC ^= Integer.rotateLeft(mixA, mixA & 0x1f) - (mixC ^ mixA);
                    break;
                case 2:
                    mixA ^= (mixA ^ mixD) - (mixA >>> (mixA & 0x1f));
                    break;
                default:
                    mixC = mixC & 0x229 ^ (mixC | mixA) ^ Integer.rotateLeft(mixD, c & 0x1f);
                    break;
            }
            // The character enters here, through (mixC - c), in addition to the rotation chosen by
            // c in the default branch.
            int spread = mixC + ((mixD + mixC) * 969 - (mixC - c));
            int folded = spread ^ (seed + spread) * 563;
            mixC = folded - ((mixD >> (folded & 0x1f)) + ((c | mixA) ^ mixA & 0xde));
            mixB = mixD + mixA + mixD;
        }
        // Evaluated as (rotateLeft(mixB, 12) + mixC) ^ mixA.
        return Integer.rotateLeft(mixB, 12) + mixC ^ mixA;
    }

    /**
     * Hashes the capped text in reading order. Each character squares mixC, then runs two
     * conditional rounds on mixA and four conditional rounds on a fresh mixD that mixes in the
     * character. mixB is rebuilt from mixD at the end of each character.
     */
    public int digestString(String text, int initial) {
        int mixA = initial ^ seed;
        int mixB = 646412096;
        int mixC = Integer.reverseBytes(mixA) ^ 0x26877740;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            mixC *= mixC;
            int k = 2;
            do {
                // Parsed as (seed | mixC) ^ (mixC & 0x159), and compared with mixC as a whole int.
                if (((seed | mixC) ^ mixC & 0x159) == mixC) {
                    mixA -= mixB * mixB ^ Integer.rotateLeft(mixB, mixA & 0x1f);
                } else {
                    // Shifts by 0..31; any bits shifted past bit 31 are lost, and the low bits
                    // fill with zeros.
                    mixA <<= mixC & 0x1f;
                }
            } while (--k > 0);
            int mixD = mixB + (mixC ^ c) - mixC * mixA;
            for (int j = 4; j > 0; --j) {
                int rot = mixD & 0x1f;
                // Shifts bind tighter than comparisons, so this is (mixC >> rot) >= mixD, a signed
                // compare.
                if (mixC >> rot >= mixD) {
                    mixA -= (mixD >> rot) + (mixD + c);
                } else {
                    mixD += Integer.lowestOneBit(seed) ^ mixC ^ mixD * mixA;
                }
            }
            mixB = mixD ^ mixD * mixD;
        }
        return Integer.rotateLeft(mixB, 2) - mixC ^ mixA;
    }

    /**
     * Derives one int from each of the first 32 elements, using seed and the element, and then
     * orders those derived values. The returned array holds the derived values, not the inputs,
     * ascending unless descending is true. A null array returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int mixA = 646412991;
        int mixB = Integer.reverseBytes(state) ^ 0x26877abf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            mixB += mixA + v;
            int rot;
            // & binds tighter than ^, so the left side is (mixA | mixA) ^ (mixA & 0x383). It is
            // compared with the element itself, so the first branch runs only for that exact v.
            if (((mixA | mixA) ^ mixA & 0x383) == v) {
                mixA -= (Integer.reverse(mixA) ^ mixA) - (state << (state & 0x1f));
                rot = mixB >>> (mixA & 0x1f);
            } else {
                int rotated = Integer.rotateLeft(state, mixB & 0x1f);
                rot = Integer.highestOneBit(v) ^ mixA ^ rotated;
            }
            int diff = state - rot;
            int current = seed;
            int mixed = diff ^ current;
            // Parsed as mixed ^ ((mixed ^ mixB) - mixed * mixed), where the product wraps.
            state = mixed ^ (mixed ^ mixB) - mixed * mixed;
            switch ((state ^ mixA) & 3) {
                case 0:
                    state += (Integer.highestOneBit(state) ^ mixB) - (mixB >>> (mixA & 0x1f));
                    break;
                case 1:
                    state = (mixA + mixA) * 155;
                    state += (mixA | mixB) ^ mixA & 0x2c0;
                    break;
                case 2:
                    state ^= (state >>> (current & 0x1f)) + ((current | mixB) ^ mixB & 0x100);
                    break;
                case 3:
                    mixB *= mixA;
                    break;
                default:
                    state -= (mixA + state) * 151 - (mixA - mixA);
                    break;
            }
            mixA ^= Integer.rotateRight(state, state & 0x1f);
            // Evaluated as (rotateLeft(mixA, 29) + mixB) ^ state, after this element's switch has
            // updated state.
            out[i] = Integer.rotateLeft(mixA, 29) + mixB ^ state;
        }
        // selection sort
        for (int i = 0; i < len; ++i) {
            // Each pass finds the smallest remaining value in out[i..len-1] (the largest when
            // descending) and swaps it into position i. best moves only on a strict improvement,
            // so ties keep the earlier index. Ascending [5, 2, 2]: pass 0 picks index 1, giving
            // [2, 5, 2]; pass 1 picks index 2, giving [2, 2, 5].
            int best = i;
            for (int j = i + 1; j < len; ++j) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (!better) continue;
                best = j;
            }
            // When best is still i, the swap writes the value back onto itself.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map. The new key is prefix + the key's text +
     * a hex suffix taken from the mixing state, and the value is stored as text. String.valueOf
     * turns a null key or value into "null". A null map returns an empty map, and a null prefix
     * acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mixA = 646412864;
        int mixB = Integer.reverseBytes(state) ^ 0x26877a40;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            // The key's hash is read only by the exact-difference test below.
            int key = keyStr.hashCode();
            mixA += mixB - state - (mixB ^ mixB);
            int blended = mixB + (state - mixB);
            int mixed = blended + ((state ^ blended) + seed * blended);
            // True only when mixA exceeds the key hash by exactly 9 under int wraparound.
            if (mixA - key == 9) {
                mixB = mixed - (mixA * mixA - (mixed >>> (mixA & 0x1f)));
                state ^= mixA + state;
            } else {
                mixB = mixed ^ (mixed ^ state) + (state - mixed);
            }
            Integer.rotateLeft(mixB, state & 0x1f);
            Integer.reverse(mixB);
            // Four rounds that each replace mixA by mixA ^ (mixA - mixB), with mixB fixed for this
            // entry.
            for (int k = 0; k < 4; ++k) {
                mixA ^= mixA - mixB;
            }
            // toHexString prints the value as unsigned lowercase hex with no leading zeros, giving
            // 1 to 8 characters; -1 gives "ffffffff" and 10 gives "a". The state carries from
            // entry to entry, so a key's suffix depends on the entries before it. When two entries
            // produce the same new key, the later value replaces the earlier one and the key keeps
            // its first position.
            out.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(mixA, 12) - mixB ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs. count sets both the list length and the starting
     * mixA, so count = 64 and count = 100 both give 64 values, but generally different ones; zero
     * or a negative count gives an empty list.
     */
    public List<Long> buildLongs(int count) {
        int mixA = seed ^ count;
        int mixB = 646412744;
        int mixC = Integer.reverse(mixA) ^ 0x268779c8;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // & binds tighter than ^, so this is ((mixA | mixC) ^ (mixC & 0x26)) ^ (mixA * mixA).
            mixA = (mixA | mixC) ^ mixC & 0x26 ^ mixA * mixA;
            int sum = mixA + mixB - (mixB >> (mixA & 0x1f));
            int mixD = ((seed | mixC) ^ mixC & 0x135) - Integer.rotateLeft(mixC, sum & 0x1f) ^ sum;
            for (int j = 3; j >= 0; --j) {
                // j runs 3, 2, 1, 0, so mixD is shifted right by at most 3 before the signed
                // compare with mixC.
                if (mixD >> (j & 0x1f) >= mixC) {
                    mixA ^= mixD + mixA;
                } else {
                    mixD ^= Integer.highestOneBit(mixA) ^ mixC;
                }
            }
            mixC ^= mixC + mixD;
            mixB = mixD - ((mixA >> (mixA & 0x1f)) - Integer.rotateRight(mixC, i & 0x1f));
            Integer.lowestOneBit(mixA);
            for (int k = 0; k < 4; ++k) {
                mixB ^= ((mixA | seed) ^ mixA & 9) - seed * mixC;
            }
            // The high 32 bits come from the rotated XOR and the low 32 bits are mixB read as
            // unsigned. The masked low part cannot overlap the shifted high part, so the ^ acts as
            // |. High -1 with mixB 5 gives 0xFFFFFFFF00000005.
            out.add((long) (Integer.rotateLeft(mixB, 7) ^ mixA ^ mixC) << 32 ^ mixB & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes the capped text from its last character to its first. Four conditional rounds update
     * either mixA or a scratch copy of twice mixB, then the character enters mixC through a
     * multiply and enters mixB through a shift of mixA.
     */
    public int hashStringAlt(String text, int initial) {
        int mixA = initial ^ seed;
        int mixB = 646412923;
        int mixC = Integer.reverse(mixA) ^ 0x26877a7b;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int tmp = mixB + mixB;
            for (int j = 0; j < 4; ++j) {
                // A rotation leaves tmp unchanged when the distance is 0 or tmp is periodic, for
                // example 0 or -1. Only then is mixA updated; otherwise tmp is scrambled.
                if (Integer.rotateLeft(tmp, mixC & 0x1f) == tmp) {
                    mixA ^= seed + mixA;
                } else {
                    tmp ^= seed * tmp;
                }
            }
            mixC += (mixA + c) * 345;
            // The shift uses the low five bits of the character code. 'A' (65) shifts by 1, and '
            // ' (32) shifts by 0.
            mixB = tmp - (mixA << (c & 0x1f));
        }
        return Integer.rotateLeft(mixB, 29) + mixC ^ mixA;
    }

    /**
     * Starts from mixInt of a new MixHasher applied to value, XORed with seed; value affects the
     * result only through that call. The rest is a one-time switch, a fixed XOR loop and a final
     * combination.
     */
    public int mixWithDelegate(int value) {
        int mixA = new MixHasher().mixInt(value) ^ seed;
        int mixB = 646412975;
        int mixC = Integer.reverseBytes(mixA) ^ 0x26877aaf;
        int state = seed;
        // The case is (mixC - state) & 3. The default branch handles 3 and rewrites mixB instead
        // of mixC.
        switch (mixC - state & 3) {
            case 0:
                mixC = Integer.rotateRight(646412975, mixC & 0x1f);
                break;
            case 1:
                mixC ^= mixC * mixC;
                break;
            case 2:
                mixC += state * mixA;
                break;
            default:
                mixB = (0x26877aaf | mixA) ^ 0x26877880;
                break;
        }
        Integer.rotateRight(mixC, seed & 0x1f);
        int rot = mixB & 0x1f;
        Integer.rotateRight(mixB, rot);
        for (int i = 0; i < 4; ++i) {
            mixA ^= (mixC | mixB) ^ mixC & 0x13c;
        }
        int current = seed;
        int mixD = mixB + current - (mixB + mixA) - (Integer.rotateRight(mixB, current & 0x1f) + (mixB >>> rot));
        // Evaluated as (mixA - ((mixA | mixA) ^ (mixA & 0x1c9))) ^ (rotateLeft(mixB, 11) + mixD).
        return mixA - ((mixA | mixA) ^ mixA & 0x1c9) ^ Integer.rotateLeft(mixB, 11) + mixD;
    }

    /**
     * Re-keys map entries like prefixMapKeys, but here the key's hash drives a rotation and a
     * subtraction in every entry, not only a rare branch. Null input returns an empty map, and a
     * null prefix acts as empty. A null key or value becomes "null".
     */
    public Map<String, String> prefixMapHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int mixA = 646412244;
        int mixB = Integer.bitCount(state) ^ 0x268777d4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int key = keyStr.hashCode();
            // The low five bits of the key hash pick a rotation distance of 0..31, used for mixA,
            // mixB and the branch below.
            int rot = key & 0x1f;
            int rotated = mixA - (Integer.rotateRight(mixA, rot) ^ mixA * key);
            state -= (mixB >>> rot) - ((mixB | state) ^ mixB & 0x33d);
            mixA = rotated ^ state;
            int mixC = mixB ^ (mixA >>> (mixB & 0x1f)) + (Integer.reverse(seed) ^ state);
            int mixD;
            // A signed comparison after a wrapping addition, so two large positive values can sum
            // to a negative number and take this branch.
            if (state + mixA <= 22) {
                mixA -= key + mixC - (mixA >>> rot);
                mixD = mixC - state * mixC;
            } else {
                mixD = mixC + ((mixC << (mixA & 0x1f)) - Integer.rotateLeft(mixC, seed & 0x1f));
            }
            // Four rounds, k = 3, 2, 1, 0, each subtracting mixD + mixA and mixD + k from state.
            for (int k = 3; k >= 0; --k) {
                state = state - (mixD + mixA) - (mixD + k);
            }
            int current = seed;
            mixB = mixD + (state + current + (state << (current & 0x1f)));
            // The hex suffix comes from (rotateLeft(mixA, 26) - mixB) ^ state. Colliding new keys
            // overwrite earlier values in place.
            out.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(mixA, 26) - mixB ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int from each of the first 32 elements with mixing different from sortInts, then
     * orders the derived values with an insertion sort. Equal values keep their relative order. A
     * null array returns an empty array.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        // state is never reassigned in this method, so it equals seed in every round.
        int state = seed;
        int mixA = 646412373;
        int mixB = Integer.bitCount(state) ^ 0x26877855;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            // Parsed left to right with ^ binding loosest: (mixB ^ ((mixB - mixB) + (mixB + mixA)
            // * 195) ^ (mixA + mixA)) * state.
            mixB = (mixB ^ mixB - mixB + (mixB + mixA) * 195 ^ mixA + mixA) * state;
            mixA -= mixA >> (seed & 0x1f);
            for (int j = 3; j >= 0; --j) {
                // A signed compare: true when XOR with seed's bit count does not lower mixB.
                if ((Integer.bitCount(seed) ^ mixB) >= mixB) {
                    mixB ^= (mixA >> (v & 0x1f)) + ((mixA | mixB) ^ mixA & 0x27);
                } else {
                    mixB += mixA - mixA + (Integer.lowestOneBit(j) ^ mixA);
                }
            }
            out[i] = Integer.rotateLeft(mixA, 16) + mixB ^ state;
        }
        // Takes each value from index 1 onward and shifts larger earlier values (smaller when
        // descending) one slot right, then drops the value into the gap. Ascending [3, 1, 2]: i =
        // 1 gives [1, 3, 2]; i = 2 shifts 3 and stops at 1, giving [1, 2, 3].
        for (int i = 1; i < len; ++i) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? out[j] < key : out[j] > key;
                // The comparison is strict, so an equal earlier value stops the shifting; this
                // keeps ties in their original order.
                if (!shift) break;
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads the capped text, read last character first, over 13 buckets. Each character adds 1
     * to 4 to one bucket, so the counts sum to between len and 4 * len, and empty or null text
     * gives thirteen zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int mixA = 646412142;
        int mixB = Integer.bitCount(state) ^ 0x2687776e;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int base = mixA - (mixA - mixA);
            Integer.rotateRight(state, base & 0x1f);
            for (int j = 0; j < 4; ++j) {
                mixB -= mixB + state;
            }
            int shifted = state << (state & 0x1f);
            int current = seed;
            mixB -= (shifted ^ current) + (shifted + shifted) * 263;
            mixA = base + (mixB + current + (Integer.reverse(current) ^ base));
            state = shifted - (shifted - c);
            // The loop runs once, with k = 1, so (k - 1) contributes 0 to the OR.
            for (int k = 1; k > 0; --k) {
                state = mixA * mixA ^ ((mixA | (k - 1)) ^ mixA & 0x288);
            }
            // Clearing the sign bit keeps the index in 0..12. For example, cell -5 becomes
            // 2147483643, and 2147483643 % 13 is 6; the amount added is the low two bits of mixB
            // plus one.
            buckets[((Integer.rotateLeft(mixA, 29) + mixB ^ state) & 0x7fffffff) % 13] += (mixB & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the result has
     * the capped length. Each output character is built only from six bits of the mixed state; the
     * input character affects it through that state and is never copied.
     */
    public String encodeAscii(String text) {
        int state = seed;
        int mixA = 646412582;
        int mixB = Integer.reverse(state) ^ 0x26877926;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // A signed compare, so any rotated value with the top bit set counts as below 11 and
            // takes the else branch.
            if (Integer.rotateLeft(mixA, seed & 0x1f) >= 11) {
                state = (state ^ (mixB + state) * 679 + Integer.rotateLeft(mixB, state & 0x1f))
                        + ((Integer.reverseBytes(mixA) ^ mixB) + (Integer.lowestOneBit(mixB) ^ mixB));
            } else {
                mixA ^= state + mixA ^ state * mixA;
            }
            // Parsed as mixB - ((mixB + mixB) * 651 + (state - mixB)); it uses the state just
            // updated by the branch above.
            int nextB = mixB - ((mixB + mixB) * 651 + (state - mixB));
            int nextA = mixA - (state ^ mixA);
            // The character enters state here; the next two lines spread the new state into mixB
            // and mixA.
            state -= (state ^ c) + nextB * state;
            mixB = nextB ^ state ^ Integer.rotateLeft(state, state & 0x1f);
            mixA = nextA ^ (c + state) * 613;
            // printable output: 32..95
            sb.append((char) (((Integer.rotateLeft(mixA, 18) ^ state ^ mixB) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, count)) longs. Each item first shifts mixB right by mixC's low
     * bits, then runs four subtraction rounds (k = 4, 3, 2, 1) that mix in the index i.
     */
    public List<Long> expandLongs(int count) {
        int mixA = seed ^ count;
        int mixB = 646412931;
        int mixC = Integer.bitCount(mixA) ^ 0x26877a83;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mixB = mixA ^ mixA ^ mixB;
            mixA = mixB >> (mixC & 0x1f);
            int k = 4;
            do {
                // & binds tighter than ^, so the last term is (mixA | k) ^ (mixA & 0x345).
                mixB = mixB - (mixA ^ i) - ((mixA | k) ^ mixA & 0x345);
            } while (--k > 0);
            // Packs rotateLeft(mixB, 12) ^ mixA ^ mixC into the high word and mixB, read as
            // unsigned, into the low word.
            out.add((long) (Integer.rotateLeft(mixB, 12) ^ mixA ^ mixC) << 32 ^ mixB & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 elements. An element is read only through its low
     * five bits, as a rotation distance, so inputs that agree there (for example 3 and 35) feed
     * the same value at that position. The state carries over to later positions.
     */
    public int[] mixRotated(int[] values) {
        int state = seed;
        int mixA = 646412038;
        int mixB = Integer.reverse(state) ^ 0x26877706;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            // Parsed as rotateRight(mixB, v & 0x1f) - ((mixA & 0xdf) ^ (mixA | state)).
            int rotated = Integer.rotateRight(mixB, values[i] & 0x1f) - (mixA & 0xdf ^ (mixA | state));
            int mixed = state ^ Integer.rotateRight(rotated, rotated & 0x1f);
            int current = seed;
            mixA = (rotated ^ (mixed + current) * 641) + mixB ^ mixB >>> (current & 0x1f);
            state = mixed + ((mixB ^ mixed) - ((mixed | mixed) ^ mixed & 0x310));
            // >>> binds tighter than &, so the case is (mixB >>> (seed & 0x1f)) & 3, and all four
            // values have their own branch.
            switch (mixB >>> (current & 0x1f) & 3) {
                case 0:
                    state ^= mixB * mixA + (mixB + mixB) * 589;
                    break;
                case 1:
                    state *= current;
                    break;
                case 2:
                    state -= Integer.highestOneBit(mixB) ^ state;
                    break;
                case 3:
                    state ^= state >> (current & 0x1f);
                    break;
                default:
                    mixA = mixA + mixA ^ state - mixB ^ mixA;
                    break;
            }
            // The output is rotateLeft(mixA, 15) ^ state ^ mixB, taken after this element's
            // switch.
            out[i] = Integer.rotateLeft(mixA, 15) ^ state ^ mixB;
        }
        return out;
    }

    /**
     * Encodes the capped text from its last character to its first, so the output has the same
     * length as the capped text but its order follows the reversed input. Each output character is
     * six state bits plus 32.
     */
    public String encodeAsciiKeyed(String text) {
        int state = seed;
        int mixA = Integer.reverseBytes(state) ^ 0x26877847;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            for (int j = 2; j >= 0; --j) {
                // With wraparound, state + state >= state holds for state in [-2^31, -2^30) and in
                // [0, 2^30). For example, 2^30 doubles to -2^31 and fails, while -2^31 doubles to
                // 0 and passes.
                if (state + state >= state) {
                    state += Integer.rotateLeft(mixA, c & 0x1f) ^ seed * state;
                } else {
                    // j takes the values 2, 1, 0, so taking this branch when j is 0 sets mixA to
                    // zero.
                    mixA *= j;
                }
            }
            int mixed = mixA - state - state * mixA;
            state = Integer.reverse(c) ^ mixed ^ mixed;
            int diff = mixA - c;
            mixA = diff + (diff + 646412359 - (state >>> (seed & 0x1f)));
            // The same fixed rotated constant is used for every character; only mixA and state
            // vary.
            char out = (char) (((Integer.rotateLeft(646412359, 14) - mixA ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Folds at most 16 rows, and at most 16 cells per row, into one long, reading rows top to
     * bottom and cells left to right. Null rows are skipped and rows may differ in length. A null
     * or empty matrix returns the packing of the starting values.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int mixA = 646412932;
        int mixB = Integer.reverse(state) ^ 0x26877a84;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = matrix[r][c];
                // Additive operators bind tighter than ^, so this is mixB ^ ((mixA - seed) +
                // rotateRight(state, state & 0x1f)).
                int mixed = mixB ^ mixA - seed + Integer.rotateRight(state, state & 0x1f);
                mixB = mixed + (mixed << (seed & 0x1f));
                // The low two bits of reverse(mixA) ^ mixB choose the case. Values 2 and 3 both
                // take the default branch, which is the only one that reads the cell value.
                switch ((Integer.reverse(mixA) ^ mixB) & 3) {
                    case 0:
                        state *= mixB;
                        break;
                    case 1:
                        mixB += mixB << (seed & 0x1f);
                        break;
                    default:
                        mixA -= (state ^ v) - (Integer.bitCount(mixA) ^ mixB);
                        break;
                }
                state *= mixA;
                for (int j = 0; j < 2; ++j) {
                    // The shift can push bits off the top and change the sign, so the signed
                    // compare can go either way.
                    if (mixB << (mixA & 0x1f) > mixB) {
                        state = Integer.reverse(v) ^ mixB;
                    } else {
                        mixA ^= mixB - mixB + (mixA >>> (mixB & 0x1f));
                    }
                }
            }
        }
        // The high word is (rotateLeft(mixA, 1) + mixB) ^ state and the low word is mixA, read as
        // unsigned.
        return (long) (Integer.rotateLeft(mixA, 1) + mixB ^ state) << 32 ^ mixA & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 64 characters, in order, into 16 buckets. Each character adds 1 to 4, so
     * the total is between len and 4 * len.
     */
    public int[] countBuckets16(String text) {
        int state = seed;
        int mixA = 646412888;
        int mixB = Integer.reverse(state) ^ 0x26877a58;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            state ^= mixA + state;
            // Parsed as mixA ^ (rotateLeft(mixA, mixA & 0x1f) - (mixA + c)) ^ (mixB - seed).
            mixA = mixA ^ Integer.rotateLeft(mixA, mixA & 0x1f) - (mixA + c) ^ mixB - seed;
            for (int j = 3; j > 0; --j) {
                mixB = mixB - (Integer.rotateLeft(mixA, mixA & 0x1f) - (state + mixA) * 329) + (mixA ^ state);
            }
            // & binds tighter than ^, so the second term is (state | mixB) ^ (state & 0x2a5).
            mixB ^= (state + mixB) * 217 ^ ((state | mixB) ^ state & 0x2a5);
            switch (mixA - mixB & 3) {
                case 0:
                    mixB = seed ^ mixA;
                    break;
                case 1:
                    mixB -= mixA >> (c & 0x1f);
                    break;
                case 2:
                    mixB = Integer.rotateRight(state, mixB & 0x1f) ^ (Integer.bitCount(c) ^ mixA);
                    break;
                case 3:
                    state -= (seed + mixA) * 657 - (mixB >> (c & 0x1f));
                    break;
                default:
                    state ^= Integer.reverseBytes(seed) ^ mixA;
                    break;
            }
            int cell = Integer.rotateLeft(mixA, 6) ^ state ^ mixB;
            // With 16 buckets the modulo of the cleared-sign value equals cell & 15. For example,
            // cell -1 lands in bucket 15.
            buckets[(cell & 0x7fffffff) % 16] += (mixB & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 64 characters, in order, into 5 buckets. The index uses buckets.length, so
     * resizing the array changes the modulus.
     */
    public int[] countBuckets5(String text) {
        int state = seed;
        int mixA = 646412137;
        int mixB = Integer.bitCount(state) ^ 0x26877769;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 2; ++j) {
                // mixB * mixB wraps, so the square can be negative and the signed compare can fail
                // even for a large mixB.
                if (mixB * mixB > state) {
                    mixA += state * c;
                } else {
                    state -= state + j;
                }
            }
            int delta = mixA ^ (Integer.reverseBytes(state) ^ mixB);
            int t = mixB + Integer.rotateRight(delta, mixB & 0x1f);
            // Runs once, with r = 1, so the else branch XORs in delta * 0.
            for (int r = 1; r > 0; --r) {
                if (delta * delta >= t) {
                    delta += t * c;
                } else {
                    t ^= delta * (r - 1);
                }
            }
            int sum = state + t;
            mixA = sum ^ (sum << (state & 0x1f)) - (t + c);
            mixB = t + (seed * t + c * state);
            // The bucket index is ((rotateLeft(mixA, 21) - mixB) ^ state) with the sign bit
            // cleared, modulo 5, giving 0..4.
            buckets[((Integer.rotateLeft(mixA, 21) - mixB ^ state) & 0x7fffffff) % buckets.length] += (mixB & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, count)) longs. Three rounds per item feed the index i and mixB's
     * square into mixC and mixB, and a three-way switch then adjusts mixB or mixC before mixA
     * absorbs mixB.
     */
    public List<Long> expandLongsWide(int count) {
        int mixA = seed ^ count;
        int mixB = 646412007;
        int mixC = Integer.reverse(mixA) ^ 0x268776e7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 3; ++j) {
                mixC = mixA - mixA - (mixB ^ i);
                mixB ^= mixC << (j & 0x1f) ^ mixB * mixB;
            }
            // The index is cut to five bits, so from i = 32 on the shift distances repeat; i = 33
            // shifts by 1.
            int rotI = i & 0x1f;
            mixC ^= mixB >> rotI ^ mixB + i;
            int rotC = mixC & 0x1f;
            int shifted = mixB + (mixB >> rotC);
            mixB = shifted - (mixC - seed - (shifted >> rotI));
            // Values 2 and 3 of the low two bits both take the default branch.
            switch ((Integer.reverse(mixA) ^ mixB) & 3) {
                case 0:
                    mixB ^= Integer.rotateRight(mixB, rotC) + mixB * i;
                    break;
                case 1:
                    mixC += (mixA + i) * 425;
                    break;
                default:
                    mixC ^= mixC + mixB;
                    break;
            }
            mixA += (Integer.reverse(seed) ^ mixB) - (seed + mixB) * 757;
            out.add((long) (Integer.rotateLeft(mixB, 8) ^ mixA ^ mixC) << 32 ^ mixB & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns value * p / s for each of the first 32 doubles, where p = 1..128 and s = |mixB| + 1
     * >= 1 both come from the mixing state. The divisor is never zero and both factors are
     * positive, so NaN stays NaN, infinities keep their sign and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int mixA = 646412242;
        int mixB = Integer.reverse(state) ^ 0x268777d2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; ++i) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix. Values that differ only
            // in their high bits share these bits; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = state ^ (Integer.reverseBytes(bits) ^ state);
            int k = 3;
            do {
                mixA += mixB << (seed & 0x1f);
                mixB -= mixB - mixed;
            } while (--k > 0);
            state = mixed - (mixB + mixed) * 93;
            mixA += Integer.rotateLeft(mixA, mixA & 0x1f);
            mixB += Integer.rotateRight(mixA, bits & 0x1f) + (mixA + mixA) * 929;
            // Converting to double before abs keeps the magnitude positive for Integer.MIN_VALUE
            // (2147483648.0), which Math.abs on an int would leave negative.
            double scale = (Math.abs((double) mixB) + 1.0);
            double value = values[i];
            // The seven masked bits give 0..127, so p is 1..128.
            double prefactor = ((Integer.rotateLeft(mixA, 11) - mixB ^ state) & 0x7f) + 1.0;
            out[i] = value * prefactor / scale;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long. Each element is reduced to 32 bits, mixed through a
     * four-way switch and four conditional rounds, and then written into state. A null array
     * returns the packing of the starting values.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int mixA = 646412280;
        int mixB = Integer.reverse(state) ^ 0x268777f8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; ++i) {
            long v = values[i];
            // XORs the high and low 32-bit halves; for example, 0x0000000100000002 gives 1 ^ 2 =
            // 3.
            int bits = (int) (v ^ v >>> 32);
            mixA += mixA + mixB;
            int rot = mixA & 0x1f;
            mixB = (mixB >>> rot) + (Integer.reverse(seed) ^ mixA);
            int mixC = (mixB ^ bits) + (Integer.reverseBytes(mixA) ^ mixB);
            // (mixB + mixB) * 253 is always even, so its low two bits are 0 or 2.
            switch ((mixB + mixB) * 253 & 3) {
                case 0:
                    mixB = Integer.rotateRight(mixA, rot);
                    break;
                case 1:
                    mixA *= mixA;
                    break;
                case 2:
                    mixC ^= seed * mixB;
                    break;
                case 3:
                    mixA -= (Integer.highestOneBit(mixC) ^ mixA) - (Integer.reverseBytes(bits) ^ mixB);
                    break;
                default:
                    mixA += mixA * mixC;
                    break;
            }
            for (int j = 0; j < 4; ++j) {
                if (Integer.rotateRight(mixB, seed & 0x1f) == mixC) {
                    mixC -= (seed + mixC) * 31;
                } else {
                    mixA -= mixB >>> (j & 0x1f) ^ mixC * mixA;
                }
            }
            // & binds tighter than ^, so state becomes ((mixA | mixA) ^ (mixA & 0x18)) ^ mixC.
            state = (mixA | mixA) ^ mixA & 0x18 ^ mixC;
        }
        return (long) (Integer.rotateLeft(mixA, 20) ^ state ^ mixB) << 32 ^ mixA & 0xFFFFFFFFL;
    }

    /**
     * Returns value * p / s for each of the first 32 doubles, like scaleDoubles. Here the
     * multiplier p / s at each index comes from seed and the running state, which advances once
     * per element.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int mixA = Integer.reverseBytes(state) ^ 0x26877865;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; ++i) {
            Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; ++j) {
                int current = seed;
                mixA ^= (state + current) * 555;
                state = mixA - current - (state & 0xc3 ^ (current | state));
            }
            mixA += mixA ^ mixA;
            int rounds = 4;
            do {
                // Subtracts the constant first; the first branch runs unless state is exactly 8
                // above it.
                if (state - 646412389 != 8) {
                    int current = seed;
                    state = current + 646412389 ^ mixA >>> (current & 0x1f);
                } else {
                    state = (Integer.reverseBytes(mixA) ^ mixA) + (state & 0x28c ^ (state | 0x26877865));
                }
            } while (--rounds > 0);
            // OR-ing in the constant and then XOR-ing 1 flips bit 0 of the result.
            state = ((seed + mixA) * 597 | 0x26877865) ^ 1;
            // The divisor is at least 1, and taking abs of the double keeps Integer.MIN_VALUE
            // positive.
            double scale = (Math.abs((double) mixA) + 1.0);
            double value = values[i];
            double prefactor = ((Integer.rotateLeft(646412389, 17) + mixA ^ state) & 0x7f) + 1.0;
            out[i] = value * prefactor / scale;
        }
        return out;
    }

    /**
     * Chunks the first min(length, 64) characters read from the end, so each chunk holds
     * characters in reverse order. Joining the chunks gives that prefix reversed. A cut follows
     * any character where bit 2 of the mixed value is clear.
     */
    public String[] splitWordsArray(String text) {
        int state = seed;
        int mixA = 646412394;
        int mixB = Integer.reverseBytes(state) ^ 0x2687786a;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            for (int j = 1; j > 0; --j) {
                Integer.rotateRight(mixB, seed & 0x1f);
                mixB = (state + (j - 1)) * 349;
            }
            int diff = mixA - (state - mixA);
            Integer.rotateRight(mixB, (((state | 1) ^ state & 0x3dc) > diff ? (mixB + mixB) * 379 + (state + diff) : mixB * state + state) & 0x1f);
            // The character enters state by multiplication, so a character code of 0 sets state to
            // zero.
            state = diff * c;
            mixA = diff ^ Integer.bitCount(c);
            // The rotation distance is the low five bits of the character code.
            mixB += Integer.rotateRight(mixA, c & 0x1f);
            chunk.append(c);
            int cut = Integer.rotateLeft(mixA, 29) ^ state ^ mixB;
            if ((cut & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Generates min(64, max(0, count)) longs. Each item computes tmp = mixB - mixC and rotates it
     * by seed's low bits; the low two bits of that rotation choose one of four updates to mixA or
     * mixC, and the next mixB is mixC + mixA.
     */
    public List<Long> chainLongs(int count) {
        int mixA = seed ^ count;
        int mixB = 646412088;
        int mixC = Integer.reverse(mixA) ^ 0x26877738;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mixA -= mixB >>> (mixA & 0x1f);
            mixC ^= mixA ^ mixA;
            int tmp = mixB - mixC;
            switch (Integer.rotateLeft(tmp, seed & 0x1f) & 3) {
                case 0:
                    mixC -= (mixC | mixA) ^ mixC & 0x14d;
                    break;
                case 1:
                    mixC ^= mixA + mixA;
                    break;
                case 2:
                    mixA = (tmp + mixA) * 63;
                    break;
                case 3:
                    mixA ^= Integer.reverseBytes(tmp) ^ mixA;
                    break;
                default:
                    mixA += (mixA | i) ^ mixA & 0x1b2;
                    break;
            }
            for (int j = 0; j < 4; ++j) {
            }
            mixB = mixC + mixA;
            // The high word is (rotateLeft(mixB, 1) - mixC) ^ mixA and the low word is mixB, read
            // as unsigned.
            out.add((long) (Integer.rotateLeft(mixB, 1) - mixC ^ mixA) << 32 ^ mixB & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs. The rotation of mixA uses the distance from the end
     * of the list, n - 1 - i, so the same count always produces the same sequence, while a
     * different count shifts the rotation pattern.
     */
    public List<Long> chainLongsAlt(int count) {
        int mixA = seed ^ count;
        int mixB = 646412163;
        int mixC = Integer.reverseBytes(mixA) ^ 0x26877783;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int reversed = Integer.reverse(seed) ^ mixA;
            int mixD = mixB ^ Integer.bitCount(mixC) ^ reversed;
            int shifted = mixC >>> (seed & 0x1f);
            // & binds looser than -, so the distance is (n - 1 - i) & 0x1f.
            mixC = mixC - (Integer.rotateLeft(mixA, n - 1 - i & 0x1f) ^ shifted) + (mixA - mixA);
            mixA += (mixA + mixA) * 967 - (Integer.reverseBytes(seed) ^ mixA);
            int k = 2;
            do {
                // k is 2 and then 1, so the first round compares twice mixC (with wraparound)
                // against mixD.
                if (mixC * k <= mixD) {
                    mixD -= Integer.rotateRight(mixC, mixC & 0x1f);
                } else {
                    mixC ^= mixD - mixC;
                }
            } while (--k > 0);
            for (int j = 2; j > 0; --j) {
                mixC += mixD - mixD;
                mixA ^= mixC * mixD;
            }
            mixB = mixD ^ Integer.rotateLeft(mixD, mixA & 0x1f);
            out.add((long) (Integer.rotateLeft(mixB, 3) - mixC ^ mixA) << 32 ^ mixB & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes the capped text in reading order. A three-way switch on a rotation of mixC updates
     * one variable, a sign-based branch then multiplies mixA or subtracts from mixB, and two final
     * lines bring in the character and spread mixB.
     */
    public int hashStringWithSeed(String text, int initial) {
        int mixA = initial ^ seed;
        int mixB = 646412633;
        int mixC = Integer.reverseBytes(mixA) ^ 0x26877959;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Values 2 and 3 of the low two bits both take the default branch, the only one that
            // rotates by the character.
            switch (Integer.rotateRight(mixC, mixB & 0x1f) & 3) {
                case 0:
                    mixB -= mixA - seed;
                    break;
                case 1:
                    mixC ^= mixA + mixC + ((mixB | mixC) ^ mixB & 0x14d);
                    break;
                default:
                    mixA -= Integer.rotateLeft(mixC, c & 0x1f) ^ (Integer.highestOneBit(seed) ^ mixC);
                    break;
            }
            // mixC + mixA wraps, so the result is below 1 for a zero or negative wrapped sum.
            if (mixC + mixA < 1) {
                mixA *= mixB;
            } else {
                mixB -= mixA * mixC;
            }
            int current = seed;
            mixA = mixA - ((mixB >>> (current & 0x1f)) - (c ^ mixB)) + (mixB ^ mixC);
            // The >> keeps the sign of mixB, so a negative mixB adds a negative shifted value.
            mixB += (mixB >> (mixA & 0x1f)) + (current + mixB);
        }
        return Integer.rotateLeft(mixB, 7) - mixC ^ mixA;
    }

    /**
     * Produces one int for each of the first 32 elements. A switch on (state + v) & 3 first
     * updates state, tmp or mixA, and then the element, tmp and mixA build state and mixB for the
     * output.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int mixA = 0x268776f2 ^ Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            int tmp = mixA + state;
            switch (state + v & 3) {
                case 0:
                    state = mixA * mixA;
                    break;
                case 1:
                    tmp -= Integer.rotateRight(state, tmp & 0x1f) ^ tmp * mixA;
                    break;
                case 2:
                    mixA += (seed | tmp) ^ tmp & 0x351;
                    break;
                default:
                    state -= Integer.reverse(mixA) ^ state ^ Integer.rotateLeft(tmp, seed & 0x1f);
                    break;
            }
            int[] parts = new int[4];
            // The shift binds tighter than ^, so this is state ^ v ^ (tmp << (seed & 0x1f)).
            state = state ^ v ^ tmp << (seed & 0x1f);
            int mixB = tmp - (state + tmp) - (state - state);
            parts[0] = state + state;
            parts[1] = (mixB | state) ^ mixB & 0x2b1;
            parts[2] = Integer.bitCount(mixB) ^ mixA;
            parts[3] = (v | mixA) ^ mixA & 0x302;
            for (int j = 0; j < 4; ++j) {
                mixA = (parts[j] | mixB) ^ mixB & 0xd9;
            }
            // The output is rotateLeft(mixB, 20) ^ state ^ mixA; state carries over to the next
            // element.
            out[i] = Integer.rotateLeft(mixB, 20) ^ state ^ mixA;
        }
        return out;
    }

    /**
     * Assigns each of the first 32 elements to a bucket 0..7 and stores v ^ mixB in that bucket's
     * list, not the raw value. Buckets appear in the map in order of first use, only non-empty
     * buckets are present, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int mixA = 646412908;
        int mixB = Integer.bitCount(state) ^ 0x26877a6c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int[] shifts = new int[2];
            int v = values[i];
            int mixC = state - ((mixA >> (v & 0x1f)) - (state << (mixA & 0x1f)));
            mixA = Integer.lowestOneBit(v) ^ mixC;
            shifts[0] = mixC - mixB;
            state = mixA + mixB;
            shifts[1] = state * 679;
            for (int j = 0; j < shifts.length; ++j) {
                mixC = Integer.rotateLeft(mixA, shifts[j] & 0x1f);
            }
            // & binds tighter than ^, so the test is ((mixC | mixC) ^ (mixC & 0x264)) != mixC.
            if (((mixC | mixC) ^ mixC & 0x264) != mixC) {
                mixB -= (mixA + mixC) * 815 ^ mixA * mixA;
                state = mixC + ((mixB + v) * 647 - (mixB + mixA));
            }
            // Shifting left by 0..31 clears that many low bits of mixB, so the stored v ^ mixB
            // keeps those low bits of v.
            mixB <<= mixA & 0x1f;
            int cell = Integer.rotateLeft(mixA, 13) + mixB ^ state;
            // Clearing the sign bit gives a non-negative remainder; cell -1 becomes 0x7fffffff,
            // which lands in bucket 7.
            int bucket = (cell & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ mixB);
        }
        return groups;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. seed2 is XORed with seed to
     * start mixA. The state carries from byte to byte, so an output byte depends on the earlier
     * bytes as well as its own.
     */
    public byte[] mixBytes(byte[] values, int seed2) {
        int mixA = seed2 ^ seed;
        int mixB = 646412309;
        int mixC = Integer.reverse(mixA) ^ 0x26877815;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = values[i];
            int tmp = mixC ^ (seed ^ mixC);
            mixB = Integer.rotateRight(mixB, mixB & 0x1f);
            int diff = tmp - (mixA + mixB);
            for (int j = 0; j < 2; ++j) {
                int current = seed;
                // A signed compare after a shift that can overflow, so shifting can make mixA
                // smaller and send control to the else branch.
                if (mixA << (current & 0x1f) >= mixA) {
                    mixB = Integer.reverse(current) ^ mixA;
                } else {
                    mixB -= current + diff ^ diff + diff;
                }
            }
            int[] parts = new int[2];
            mixC = diff - (b ^ mixA) - (Integer.bitCount(mixB) ^ mixB);
            parts[0] = (mixC | mixC) ^ mixC & 0x256;
            parts[1] = mixB ^ mixB;
            for (int j = 0; j < 2; ++j) {
                mixC = mixC ^ mixA ^ (Integer.lowestOneBit(parts[j]) ^ mixB);
            }
            // The byte cast keeps only the low 8 bits; for example, 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(mixB, 11) - mixC ^ mixA);
        }
        return out;
    }

    /**
     * Hashes the capped text from its last character to its first. seed2 XOR seed starts mixA.
     * mixD, built from the character's rotation of mixA, drives two rounds on mixB, and then mixE
     * carries the character into mixA.
     */
    public int hashStringMixed(String text, int seed2) {
        int mixA = seed2 ^ seed;
        int mixB = 646412850;
        int mixC = Integer.bitCount(mixA) ^ 0x26877a32;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int mixD = mixC ^ (Integer.highestOneBit(mixC) ^ mixA) + Integer.rotateLeft(mixA, c & 0x1f);
            Integer.rotateRight(mixA, mixD & 0x1f);
            for (int j = 0; j < 2; ++j) {
                mixB -= mixA * mixA + mixA * mixD;
            }
            int mixE = mixD + ((Integer.reverse(seed) ^ mixA) - (mixD - mixB));
            int merged = c | mixE;
            // & binds tighter than ^, so the sum is ((mixE & 0x3d6) ^ merged) + (merged ^ (mixE &
            // 0x99)).
            mixA += (mixE & 0x3d6 ^ merged) + (merged ^ mixE & 0x99);
            // Runs once, with j = 1.
            for (int j = 1; j > 0; --j) {
                int current = seed;
                if ((mixA ^ current) == mixB) {
                    mixB -= (current | mixB) ^ mixB & 0xa5;
                } else {
                    mixE = mixE ^ Integer.reverseBytes(mixB) ^ ((mixA | mixA) ^ mixA & 0x22a);
                }
            }
            mixB += mixE - mixB - (mixA + mixA) * 41;
            mixC = mixE ^ mixE - mixE;
        }
        return Integer.rotateLeft(mixB, 29) - mixC ^ mixA;
    }

    /**
     * Chunks the first 64 characters in reading order and cuts after any character where bit 1 of
     * the mixed value is clear. Joining the returned chunks gives back the capped prefix, and no
     * chunk is empty.
     */
    public String[] splitWordsAscii(String text) {
        int state = seed;
        int mixA = Integer.reverse(state) ^ 0x26877a53;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // mixB is rebuilt from state and mixA for every character, so no mixB value carries
            // between characters.
            int mixB = state + Integer.rotateLeft(mixA, state & 0x1f);
            int k = 3;
            do {
                // For k = 3, 2, 1, highestOneBit(k) is 2, 2, 1, so the right side of the test
                // takes only two values.
                if ((Integer.highestOneBit(k) ^ 0x26877a53) != mixA) {
                    mixA ^= Integer.rotateRight(646412883, mixB & 0x1f) - (646412883 - mixA);
                } else {
                    mixB -= (mixB ^ 0x26877a53) + Integer.rotateLeft(646412883, k & 0x1f);
                }
            } while (--k > 0);
            int mixed = mixB - (Integer.lowestOneBit(c) ^ 0x26877a53 ^ Integer.rotateRight(646412883, mixA & 0x1f));
            state = mixed ^ (Integer.rotateRight(646412883, c & 0x1f) ^ mixed - mixed);
            int shifted;
            if ((mixA & 0x24c ^ (seed | mixA)) == state) {
                shifted = state >> (state & 0x1f);
            } else {
                // With a fixed shift of 19, only the top 13 bits of state survive into mixA.
                shifted = state >>> 19;
            }
            mixA = (shifted + shifted) * 77;
            chunk.append(c);
            int cut = Integer.rotateLeft(646412883, 20) + mixA ^ state;
            if ((cut & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 32 longs into one long. Each element is reduced to 32 bits by XOR of its
     * halves, then passes through two conditional rounds, a four-way switch and a multiply into
     * mixB. A null array returns the packing of the starting values.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int mixA = 646412477;
        int mixB = Integer.reverse(state) ^ 0x268778bd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; ++i) {
            long v = values[i];
            int bits = (int) (v ^ v >>> 32);
            int diff = mixA - (mixB - mixA);
            mixA = diff - ((Integer.lowestOneBit(bits) ^ diff) - (state + bits));
            int k = 2;
            do {
                // Because int addition wraps, state + mixB equals mixB exactly when state is 0.
                if (state + mixB == mixB) {
                    mixA = Integer.rotateLeft(mixA, state & 0x1f);
                } else {
                    // An unsigned shift by state's own low bits; for example, state = 37 shifts by
                    // 5 to 1.
                    state >>>= state & 0x1f;
                }
            } while (--k > 0);
            int mixed = (state & 0x25d ^ (state | state)) + Integer.rotateRight(mixA, mixA & 0x1f);
            state = mixed + ((Integer.bitCount(mixed) ^ mixB) - (mixed ^ bits));
            switch (mixB + state & 3) {
                case 0:
                    mixA ^= ((mixB | mixA) ^ mixB & 0x2ff) + (bits + mixB) * 113;
                    break;
                case 1:
                    mixA ^= (seed + state) * 407 ^ ((mixB | mixA) ^ mixB & 0x1d0);
                    break;
                case 2:
                    mixA ^= (mixA ^ state) - (Integer.reverseBytes(mixB) ^ mixA);
                    break;
                case 3:
                    state -= Integer.rotateRight(state, seed & 0x1f) - ((bits | mixA) ^ mixA & 0xc8);
                    break;
                default:
                    mixB += (seed | state) ^ state & 0xc7;
                    break;
            }
            // mixB is multiplied by mixA with wraparound, then XORed with mixA's lowest set bit
            // and state.
            mixB = mixB * mixA + (Integer.lowestOneBit(mixA) ^ state);
        }
        return (long) (Integer.rotateLeft(mixA, 3) ^ state ^ mixB) << 32 ^ mixA & 0xFFFFFFFFL;
    }

    /**
     * Folds at most 16 rows and 16 cells per row into one long, reading rows top to bottom and
     * cells right to left; null rows are skipped. The cell value supplies the rotation distance
     * for mixA.
     */
    public long digestMatrixLong(int[][] matrix) {
        int state = seed;
        int mixA = 646412759;
        int mixB = Integer.bitCount(state) ^ 0x268779d7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = matrix[r][cols - 1 - c];
                for (int j = 0; j < 4; ++j) {
                    int current = seed;
                    // mixA * seed wraps, and a product above 2 sends control to the arithmetic
                    // right shift of state.
                    if (mixA * current > 2) {
                        state >>= current & 0x1f;
                    } else {
                        state += (mixA << (j & 0x1f)) - (mixA >>> (state & 0x1f));
                    }
                }
                int rot = v & 0x1f;
                // + binds tighter than &, so the shift distance is (mixB + (mixA << rot)) & 0x1f.
                mixB = Integer.rotateLeft(mixA, rot) - (state >> (mixB + (mixA << rot) & 0x1f));
                mixA -= Integer.reverseBytes(state) ^ state ^ (seed ^ mixB);
            }
        }
        return (long) (Integer.rotateLeft(mixA, 19) - mixB ^ state) << 32 ^ mixA & 0xFFFFFFFFL;
    }

    /**
     * Runs one mixing round per visited cell, rows top to bottom and cells right to left, with
     * null rows skipped and at most 16 by 16 cells.
     */
    public long digestMatrixMix(int[][] matrix) {
        int state = seed;
        int mixA = 646412230;
        int mixB = Integer.bitCount(state) ^ 0x268777c6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; ++c) {
                Integer.reverseBytes(matrix[r][cols - 1 - c]);
                for (int j = 0; j < 4; ++j) {
                    // & binds tighter than ^, so each round XORs (mixB + state) and ((seed | mixB)
                    // ^ (mixB & 0x381)) into state.
                    state ^= mixB + state ^ ((seed | mixB) ^ mixB & 0x381);
                }
                int mixC = state + (seed ^ state);
                // mixA - 2 * mixA leaves -mixA with wraparound, so Integer.MIN_VALUE stays
                // Integer.MIN_VALUE.
                mixA -= mixA + mixA;
                switch ((Integer.reverseBytes(mixB) ^ mixC) & 3) {
                    case 0:
                        mixC += mixB ^ mixA;
                        break;
                    case 1:
                        mixB -= (mixC + mixB) * 161 + ((seed | mixA) ^ mixA & 0x21f);
                        break;
                    default:
                        mixC += mixB - mixA - mixC * mixA;
                        break;
                }
                // Additive operators bind tighter than ^, so state becomes mixC ^ ((mixC + mixC) -
                // (mixB + mixB)).
                state = mixC ^ mixC + mixC - (mixB + mixB);
                mixB -= mixB - state - seed * mixB;
            }
        }
        return (long) (Integer.rotateLeft(mixA, 23) ^ state ^ mixB) << 32 ^ mixA & 0xFFFFFFFFL;
    }

    /**
     * Produces one int for each of the first 32 elements. A sign-dependent branch picks mixC, then
     * state and mixA advance from position to position.
     */
    public int[] deriveInts(int[] values) {
        int state = seed;
        int mixA = Integer.reverse(state) ^ 0x26877940;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            int mixB = mixA + mixA * state;
            int current = seed;
            int mixC;
            // A signed compare, so every negative mixB ^ seed takes the first branch.
            if ((mixB ^ current) <= 26) {
                mixB -= mixB << (current & 0x1f);
                mixC = (state | state) ^ state & 0x193;
            } else {
                mixC = Integer.rotateLeft(state, state & 0x1f) - 646412608;
            }
            state = (state ^ mixC) + (mixB * 646412608 + (mixB + 646412608) * 355);
            mixA = Integer.rotateLeft(state, 0);
            out[i] = Integer.rotateLeft(646412608, 27) ^ state ^ mixA;
        }
        return out;
    }

    /**
     * The arguments enter only as a ^ b ^ seed, so swapping a and b gives the same result. Any
     * pair with the same XOR gives the same result too; for example, (1, 2) and (0, 3) both XOR to
     * 3.
     */
    public int combineInts(int a, int b) {
        int mixA = a ^ b ^ seed;
        int mixB = Integer.bitCount(mixA) ^ 0x26877748;
        int mixC = mixA + (646412104 + mixA) * 241;
        int mixD = Integer.reverse(mixB) ^ mixC;
        int current = seed;
        int mixE = mixB + (mixD + (646412104 - current));
        int mixF = 646412104 + mixE + (mixE + mixE) * 797;
        int mixG = ((mixC ^ mixE + current - (mixE ^ mixE) | mixE) ^ mixE & 0x23b) + (mixF - current);
        int k = 3;
        do {
            mixE = (mixE ^ (seed ^ mixF)) + (mixG ^ mixG);
        } while (--k > 0);
        return mixG ^ Integer.rotateLeft(mixF, 5) ^ mixE;
    }

    /**
     * Generates min(64, max(0, count)) longs. Each item derives mixD and mixE from the current
     * variables, picks tmp through a rotation test and then rewrites all three; the index counted
     * from the end, n - 1 - i, enters only when the rotation leaves mixE unchanged.
     */
    public List<Long> chainLongsWide(int count) {
        int mixA = seed ^ count;
        int mixB = 646412788;
        int mixC = Integer.reverseBytes(mixA) ^ 0x268779f4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int mixD = mixA ^ (Integer.bitCount(mixA) ^ mixA) - (mixC - mixA);
            int mixE = mixC - ((mixD | mixB) ^ mixD & 0x3e5);
            int tmp;
            // A rotation changes mixE unless the distance is 0 or mixE is periodic, as 0 and -1
            // are.
            if (Integer.rotateRight(mixE, seed & 0x1f) != mixE) {
                mixE += mixE;
                tmp = Integer.rotateRight(mixB, mixE & 0x1f);
            } else {
                tmp = (back | mixE) ^ mixE & 0x3e4 ^ ((mixD | mixE) ^ mixD & 0x60);
            }
            mixA = mixD - tmp;
            mixB += Integer.highestOneBit(mixB) ^ mixE;
            // mixE + mixE * mixE wraps, so mixC can become negative.
            mixC = mixE + mixE * mixE;
            out.add((long) (Integer.rotateLeft(mixB, 1) + mixC ^ mixA) << 32 ^ mixB & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds at most 16 rows and 16 cells per row into one long, reading cells right to left; null
     * rows are skipped. A cell affects the state only through Integer.highestOneBit(v), so 5 and 7
     * both contribute 4.
     */
    public long digestMatrixWide(int[][] matrix) {
        int state = seed;
        int mixA = 646412253;
        int mixB = Integer.reverseBytes(state) ^ 0x268777dd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = matrix[r][cols - 1 - c];
                int k = 2;
                do {
                    int current = seed;
                    // k is 2 and then 1, so the else branch doubles mixB in the first round and
                    // leaves it as is in the second.
                    if (mixA + current >= state) {
                        mixB = ((mixA | current) ^ mixA & 0x216) + ((current | mixA) ^ mixA & 0x2a1);
                    } else {
                        mixB *= k;
                    }
                } while (--k > 0);
                int rot = mixA & 0x1f;
                int mixC = state + Integer.rotateLeft(mixB, rot);
                mixB -= Integer.rotateLeft(mixB, rot) + Integer.rotateLeft(mixC, mixC & 0x1f);
                mixA ^= mixC ^ mixA ^ (mixB ^ mixA);
                // The cell's highest set bit is XORed into mixC before the subtraction. A value of
                // 0 contributes 0.
                state = mixC - ((Integer.highestOneBit(v) ^ mixC) + seed * mixC);
            }
        }
        return (long) (Integer.rotateLeft(mixA, 30) - mixB ^ state) << 32 ^ mixA & 0xFFFFFFFFL;
    }

    /**
     * Returns one long for each of the first 32 elements: a running total of per-element 64-bit
     * digests built from the mixing state. A null array returns an empty array.
     */
    public long[] deriveLongs(int[] values) {
        int state = seed;
        int mixA = 646412260;
        int mixB = Integer.bitCount(state) ^ 0x268777e4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            int current = seed;
            int mixC = mixB - ((mixA + current) * 611 ^ ((mixB | current) ^ mixB & 0x138));
            int mixD = mixA - ((state >> (mixC & 0x1f)) - (state + state) * 407);
            int mixE = mixD + (mixC ^ mixD);
            // The two XORs with state cancel, leaving state equal to the element v.
            state ^= state ^ v;
            mixB = current * state;
            // mixB was just set to seed * v, so the element reaches mixA through both state and
            // mixB.
            mixA = mixE + ((mixE + state) * 683 - Integer.rotateRight(mixB, mixE & 0x1f));
            int latest = seed;
            switch (mixA << (latest & 0x1f) & 3) {
                case 0:
                    state += mixA << (mixB & 0x1f);
                    break;
                case 1:
                    state -= (mixB ^ state) + (latest + mixA);
                    break;
                case 2:
                    mixB += (mixA | v) ^ mixA & 0x3b5;
                    break;
                case 3:
                    mixB = mixB ^ state ^ (v + mixB) * 289 ^ mixB;
                    break;
                default:
                    mixA += latest + state;
                    break;
            }
            // running sum of the per-element 64-bit digests
            acc += (long) (Integer.rotateLeft(mixA, 27) - mixB ^ state) << 32 ^ mixA & 0xFFFFFFFFL;
            // out[i] holds the total for elements 0..i, and long overflow wraps silently.
            out[i] = acc;
        }
        return out;
    }

    /**
     * b enters only through the bit count of b ^ a ^ seed, a number 0..32, while a also enters
     * directly in two later terms.
     */
    public int mixTwoInts(int a, int b) {
        int mixA = Integer.bitCount(b ^ a ^ seed) ^ 0x26877963;
        int mixB = 646412643 + ((mixA ^ a) - (Integer.highestOneBit(a) ^ 0x26877963));
        int rot = mixA & 0x1f;
        int mixC = mixB ^ Integer.rotateLeft(mixB, rot) - (mixB << rot);
        // seed * mixC wraps, so the signed compare with mixA can go either way for large values.
        if (seed * mixC >= mixA) {
            int rotC = mixC & 0x1f;
            mixA ^= Integer.rotateLeft(mixC, rotC) - (mixC >> rotC);
        }
        int current = seed;
        int mixD = mixA ^ mixA;
        int mixE = current * mixD;
        // & binds tighter than ^, so the subtracted value is ((a | mixE) ^ (mixE & 0xa7)) ^
        // rotateRight(mixA, mixE & 0x1f).
        int mixF = mixD - ((a | mixE) ^ mixE & 0xa7 ^ Integer.rotateRight(mixA, mixE & 0x1f));
        int mixG = mixE - ((mixF ^ mixF) + (seed + mixF));
        return Integer.rotateLeft(mixF, 20) - mixA ^ mixG;
    }

    /**
     * Groups the first 32 elements into buckets 0..11, reading the elements from last to first, so
     * each list is in reverse input order. The TreeMap returns buckets in ascending number order,
     * and only non-empty buckets are present. Each list stores v ^ mixB.
     */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] values) {
        int state = seed;
        int mixA = 646412822;
        int mixB = Integer.reverseBytes(state) ^ 0x26877a16;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int mixC = state + (Integer.bitCount(v) ^ mixA);
            int mixD = mixA ^ (Integer.reverseBytes(v) ^ mixB);
            // mixD - mixC wraps, and the result is compared with the element itself as a signed
            // int.
            if (mixD - mixC >= v) {
                int tmp = mixB + mixD * mixD;
                mixB = tmp - ((Integer.reverseBytes(tmp) ^ mixC) + (mixC + mixC));
            } else {
                mixC ^= (mixB | mixD) ^ mixB & 0x341 ^ mixD << (seed & 0x1f);
            }
            state = mixC ^ ((seed | mixB) ^ mixB & 0xbb ^ mixC + v);
            mixA = mixD - ((mixB + mixD) * 789 ^ Integer.rotateRight(state, mixB & 0x1f));
            int cell = Integer.rotateLeft(mixA, 11) ^ state ^ mixB;
            // Clearing the sign bit before % 12 keeps the bucket in 0..11; cell -1 gives
            // 2147483647 % 12 = 7.
            int bucket = (cell & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ mixB);
        }
        return groups;
    }

    /**
     * Mixes one int with seed through three derived values a, b and c, three conditional rounds
     * that update a, and a final combination of all three with value.
     */
    public int mixIntCompact(int value) {
        int mix = seed ^ value;
        Integer.reverseBytes(mix);
        int a = mix * 646412494;
        int b = 646412494 + (mix + a) * 99;
        int c = mix - (mix + b) * 963;
        for (int i = 0; i < 3; ++i) {
            // Parsed as a ^= ((b + b) < a) ? ((c | value) ^ (c & 0x202)) : ((a >>> i) + a * c).
            // The doubling of b wraps before the signed compare.
            a ^= b + b < a ? (c | value) ^ c & 0x202 : (a >>> (i & 0x1f)) + a * c;
        }
        return c ^ Integer.rotateLeft(b, 4) + ((value + c) * 569 ^ a);
    }

    /**
     * Mixes one int with seed. A single round (i = 1) updates mixB and mixC, and the low five bits
     * of value then choose a rotation for both the branch test and mixD.
     */
    public int mixIntAlt(int value) {
        int mixA = seed ^ value;
        int mixB = 646412904;
        int mixC = Integer.reverse(mixA) ^ 0x26877a68;
        for (int i = 1; i > 0; --i) {
            mixB -= mixC - mixC - (mixC - mixA);
            mixC = mixC * mixB ^ (mixB ^ mixA);
        }
        int rot = value & 0x1f;
        int mixD = mixA - Integer.rotateLeft(mixC, rot);
        int mixE;
        // Both sides are signed, so any rotation that sets the top bit of mixB makes it smaller
        // than a non-negative mixC.
        if (Integer.rotateLeft(mixB, rot) > mixC) {
            mixE = mixB - (Integer.highestOneBit(mixC) ^ mixD);
            mixD ^= mixC + mixE;
        } else {
            mixE = mixB ^ (seed + mixB) * 845 + (mixB + mixB);
        }
        int mixF = mixC ^ (mixD - mixD ^ (Integer.reverse(mixD) ^ mixE));
        int mixG = (mixD + mixD) * 905 - (mixE + value) * 77;
        int result = mixD - ((mixD | mixG) ^ mixD & 0x209) - (seed + mixG);
        return Integer.rotateLeft(mixG, 29) - mixF ^ result;
    }

    /**
     * Encodes the capped text from its last character to its first into printable characters
     * 32..95, one per input character, so the output is as long as the capped text.
     */
    public String encodeKeyed(String text) {
        int state = seed;
        int mixA = 646412245;
        int mixB = Integer.reverseBytes(state) ^ 0x268777d5;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int current = seed;
            int mixC = mixA + (mixA ^ current);
            int mixD;
            // & binds tighter than ^, so the test is ((mixC | mixC) ^ (mixC & 0xa7)) == state.
            if (((mixC | mixC) ^ mixC & 0xa7) == state) {
                mixD = mixC - (mixC << (current & 0x1f));
                state = (mixB + mixB) * 65;
            } else {
                mixD = mixC ^ state - current;
            }
            // The rotation distance is the low five bits of state, since adding mixD ^ mixD adds
            // zero.
            int rot = Integer.rotateRight(mixD, state + (mixD ^ mixD) & 0x1f);
            mixA = mixD ^ (mixB - c ^ mixB * mixD);
            state = rot + ((mixA + mixA) * 493 - (Integer.reverse(seed) ^ rot));
            // Six bits of (rotateLeft(mixA, 2) + mixB) ^ state plus 32 give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(mixA, 2) + mixB ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs one mixing round for each position of the capped text, starting from initial ^ seed.
     * Each round derives k from the three variables and reuses it to update mixB and mixC.
     */
    public int hashStringInt(String text, int initial) {
        int mixA = initial ^ seed;
        int mixB = 646412325;
        int mixC = Integer.reverse(mixA) ^ 0x26877825;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int k = mixC + ((Integer.reverse(seed) ^ mixB) - (mixA + mixC) * 655);
            Integer.reverse(k);
            for (int j = 0; j < 3; ++j) {
                mixB ^= seed ^ k;
            }
            // & and ^ are not involved here; bitCount(seed) ^ mixB is subtracted from mixB.
            mixB -= Integer.bitCount(seed) ^ mixB;
            mixC = k - (mixA << (k & 0x1f));
        }
        return Integer.rotateLeft(mixB, 18) + mixC ^ mixA;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string plus the hex of five
     * state bits, "0" to "1f". A null entry counts under "" plus the suffix and hashes as 0. The
     * state runs across entries, so equal strings at different positions can land under different
     * keys.
     */
    public Map<String, Integer> countKeyedStrings(String[] values) {
        int state = seed;
        int mixA = 646412829;
        int mixB = Integer.bitCount(state) ^ 0x26877a1d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            // All four values of the low two bits of mixB ^ mixA have their own branch; the
            // entry's hash enters in cases 0 and 1.
            switch ((mixB ^ mixA) & 3) {
                case 0:
                    mixA += (h + mixA) * 677 ^ mixA + state;
                    break;
                case 1:
                    state += Integer.rotateLeft(state, h & 0x1f) ^ ((mixA | mixB) ^ mixA & 0x232);
                    break;
                case 2:
                    mixB += mixB + mixB;
                    break;
                case 3:
                    state += (seed | mixB) ^ mixB & 0x32d;
                    break;
                default:
                    mixB += mixB << (mixA & 0x1f) ^ state * state;
                    break;
            }
            mixB += state ^ mixA ^ mixA + mixA;
            int rot = state & 0x1f;
            Integer.rotateLeft(mixB, rot);
            for (int j = 0; j < 2; ++j) {
                int rotated = Integer.rotateLeft(mixB, seed & 0x1f);
                mixB = Integer.rotateRight(state, mixB & 0x1f) + rotated;
            }
            int mixed = seed ^ mixA;
            int sum = state + (Integer.rotateLeft(mixB, rot) ^ mixed);
            // The doubled sum wraps before the multiply, and the new state feeds both this entry's
            // suffix and the next entry's mixing.
            state = (sum + sum) * 509;
            // trim removes leading and trailing characters up to ' '. The hash h was taken from
            // the untrimmed string, so " a" and "a" share a base key but mix differently.
            String key = (values[i] == null ? "" : values[i].trim());
            key = key + Integer.toHexString((Integer.rotateLeft(mixA, 11) - mixB ^ state) & 0x1f);
            // getOrDefault starts a new key at 0; a repeated key adds 1 to its earlier count and
            // keeps its first position in the map.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Encodes the first 64 characters, in order, into printable characters 32..95, one per input
     * character.
     */
    public String encodeStringMixed(String text) {
        int state = seed;
        int mixA = Integer.bitCount(state) ^ 0x268777b5;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int current = seed;
            int mixB = state + (mixA - c - (646412213 + current) * 809);
            // The product wraps, so this signed compare can go either way regardless of mixB's
            // sign.
            if (646412213 * mixB < mixA) {
                int tmp = mixB - (((0x268777b5 | c) ^ 0x2a1) + (646412213 + mixA));
                mixB = tmp - (current * tmp - (tmp - 646412213));
            } else {
                mixA -= Integer.rotateRight(mixB, current & 0x1f);
            }
            int mixC = mixB ^ (seed + mixA) * 215;
            state = mixC ^ c + mixC;
            for (int j = 0; j < 3; ++j) {
                // Each of the three rounds subtracts mixA's top 11 bits, shifted down, from mixA
                // and takes a fixed rotated constant from state.
                mixA -= mixA >>> 21;
                state -= Integer.rotateLeft(646412213, seed & 0x1f);
            }
            char out = (char) (((Integer.rotateLeft(646412213, 9) - mixA ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed string plus a hex suffix "0"
     * to "1f", like countKeyedStrings but with different mixing. A null entry counts under "" plus
     * its suffix and hashes as 0.
     */
    public Map<String, Integer> countKeyedStringsAlt(String[] values) {
        int state = seed;
        int mixA = 646412514;
        int mixB = Integer.bitCount(state) ^ 0x268778e2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int mixC = mixA + (mixA + state - (state - mixA));
            state ^= mixC - h + Integer.rotateLeft(state, mixC & 0x1f);
            int mixD = mixC - ((h + mixC) * 359 + (mixB - state));
            for (int k = 2; k >= 0; --k) {
                // Equality with mixD is rare, so the else branch usually runs, doubling mixD and
                // adding k and reverse(k) ^ mixB; k goes 2, 1, 0.
                if ((Integer.reverseBytes(mixB) ^ state) == mixD) {
                    mixD -= mixB + mixD - ((state | state) ^ state & 0x1b5);
                } else {
                    mixD += mixD + k + (Integer.reverse(k) ^ mixB);
                }
            }
            mixA = mixD + (Integer.rotateRight(state, seed & 0x1f) + (mixD + mixD));
            String key = (values[i] == null ? "" : values[i].trim());
            // Five bits of rotateLeft(mixA, 9) ^ state ^ mixB give a suffix of one or two hex
            // digits.
            key = key + Integer.toHexString((Integer.rotateLeft(mixA, 9) ^ state ^ mixB) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Encodes the capped text from its last character to its first into printable characters
     * 32..95.
     */
    public String encodeStringAlt(String text) {
        int state = seed;
        int mixA = 0x26877a9b ^ Integer.reverseBytes(state);
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int current = seed;
            int diff = rotated - ((state + state) * 903 - (state + current) * 91);
            int mixB = diff - (state ^ diff);
            mixA = (mixA & 0x156 ^ (mixA | mixA)) + (mixB + current);
            // The product wraps, so the signed test can pass for large values; the character
            // enters only on this branch.
            if (mixA * mixB <= 25) {
                mixB += state ^ current;
                mixA ^= (c + mixB) * 663;
            } else {
                state -= Integer.rotateLeft(mixB, mixA & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(mixB, 4) - mixA ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives two positive longs from a, b and the mixing state, finds their greatest common
     * divisor with Euclid's method, and XORs in a mix of mixG, the reversed constant and mixF.
     */
    public long combineLongs(int a, int b) {
        int mixA = a ^ b ^ seed;
        int mixB = Integer.bitCount(mixA) ^ 0x268777e9;
        int mixC;
        // A signed compare between mixB ^ reverseBytes(mixB) and the constant.
        if ((Integer.reverseBytes(mixB) ^ mixB) <= 646412265) {
            mixB -= mixB + 646412265;
            mixC = ((0x268777e9 | mixB) ^ 0x360) + (mixA + mixB);
        } else {
            mixC = Integer.highestOneBit(646412265) ^ mixB ^ Integer.rotateRight(mixB, 9);
        }
        int sum = mixA + mixC;
        int reversed = Integer.reverse(646412265);
        int mixD = sum ^ (sum ^ sum) - (Integer.lowestOneBit(a) ^ mixB);
        int mixE = mixB + reversed;
        int k = 4;
        do {
            // Four rounds, with k = 4, 3, 2, 1. When rotating mixD by k leaves it unchanged, as it
            // does for 0 or -1, the second formula is used.
            mixD -= Integer.rotateLeft(mixD, k & 0x1f) != mixD ? Integer.rotateLeft(mixE, reversed & 0x1f) + (seed ^ reversed)
                    : (mixE + mixD) * 47 - (mixD ^ mixE);
        } while (--k > 0);
        int mixF = mixE ^ (seed + mixD ^ Integer.rotateLeft(mixD, a & 0x1f));
        int mixG = mixD - a ^ ((reversed | a) ^ reversed & 0x199);
        // Widening to long before abs keeps Integer.MIN_VALUE positive, and the added byte plus 1
        // makes av at least 1. For example, a = -5 with mixG & 0xFF = 2 gives av = 8.
        long av = Math.abs((long) a) + (mixG & 0xFF) + 1L;
        long bv = Math.abs((long) b) + (reversed & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass replaces the pair (av, bv) by (bv, av % bv) until bv reaches zero. For av
            // = 12 and bv = 18, the pairs go (18, 12), (12, 6), (6, 0), giving 6.
            long t = av;
            av = bv;
            if (av == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // sets all 32 high bits of the result.
                return t ^ (mixG ^ Integer.rotateLeft(reversed, 5) ^ mixF);
            }
            bv = t % av;
        }
    }

    /**
     * Generates min(64, max(0, count)) longs. Three rounds per item feed mixA into mixB and
     * rebuild mixA from seed and mixC. mixC is then recomputed, and mixA is rebuilt from mixB for
     * the next item.
     */
    public List<Long> chainLongsC(int count) {
        int mixA = seed ^ count;
        int mixB = 646412139;
        int mixC = Integer.bitCount(mixA) ^ 0x2687776b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = 3;
            do {
                int doubled = mixA + mixA;
                int inner = seed;
                mixB ^= doubled + (mixA + inner);
                mixA = inner * mixA - Integer.rotateLeft(mixC, mixA & 0x1f);
            } while (--k > 0);
            int current = seed;
            int mixed = mixA - current ^ mixC - mixA * current;
            mixC = mixed - (Integer.lowestOneBit(current) ^ mixed);
            mixA = (Integer.lowestOneBit(seed) ^ mixB) - Integer.rotateLeft(mixB, seed & 0x1f);
            // The high word is rotateLeft(mixB, 3) ^ mixA ^ mixC and the low word is mixB, read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(mixB, 3) ^ mixA ^ mixC) << 32 ^ mixB & 0xFFFFFFFFL);
        }
        return out;
    }

}
