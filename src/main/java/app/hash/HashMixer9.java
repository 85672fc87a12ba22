/*
 * Maps ints, strings, arrays of ints, longs, doubles and bytes, and string maps to scrambled
 * outputs. It does this through fixed chains of rotates, bit and byte reversals, XORs and wrapping
 * multiplications, keyed by the public state field. Each method stands alone: it seeds local
 * accumulators from state or from its arguments, walks at most 32 array elements or 64 characters,
 * and folds those locals into its result. No method writes state or any input, so state is the
 * only data the methods share. Several methods also sort, split, group, count or search the values
 * they derive, rather than the raw inputs.
 */
package app.hash;

import hashing20.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers keyed by {@link #state}.
 */
public final class HashMixer9 {
    /**
     * Every method reads this key, most of them several times during one call. Changing it changes
     * every later output, and it must not change while a call is running, or one result would mix
     * two keys.
     */
    public int state = 246334;
    public final long seed;

    /**
     * Only seed is assigned here, while state keeps its field initializer. Every new instance
     * therefore starts with the same key and gives the same outputs until state is reassigned.
     */
    public HashMixer9() {
        seed = 240756880L;
    }

    /**
     * Produces one int from x without any loop over input. h starts as state ^ x, and rev is its
     * byte-reversed form. Each of three step values is folded into h once, then h, rev and the
     * highest one-bit of state feed acc, fold and spread. All arithmetic wraps modulo 2^32, so any
     * x, Integer.MIN_VALUE included, is accepted.
     */
    public int mixInt(int x) {
        int[] steps = new int[3];
        int h = state ^ x;
        int rev = Integer.reverseBytes(h) ^ 0xe59a9f8;
        steps[0] = 240757240 - rev;
        steps[1] = Integer.reverse(x) ^ 0xe59a9f8;
        steps[2] = rev + 240757240;
        for (int j = 0; j < 3; j++) {
            // & binds tighter than ^, and ^ tighter than |, so each round computes (h & 0x15b) ^
            // (steps[j] | h) ^ rotateRight(rev, 24).
            h = h & 0x15b ^ (steps[j] | h) ^ Integer.rotateRight(rev, 24);
        }
        int s = state;
        // x & 0x1f keeps the right-shift count in 0..31. For example, x = 35 shifts the constant
        // right by 3.
        int mix = rev - ((rev + s) * 199 - (240757240 >> (x & 0x1f)));
        int acc = (h ^ Integer.highestOneBit(s)) - 1085710272;
        int fold = mix + (240757240 << (mix & 0x1f) ^ acc * 240757240);
        int spread = acc ^ state ^ acc * fold;
        int result = spread + (Integer.reverseBytes(x) ^ spread);
        return Integer.rotateLeft(240757240, 21) + fold ^ result;
    }

    /**
     * Returns one derived int for each of the first min(length, 32) elements, and an empty array
     * for null. mix, rot and acc carry over from element to element, so each output depends on all
     * earlier elements as well as the current one.
     */
    public int[] mixArray(int[] xs) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240757176;
        int rot = reversed ^ 0xe59a9b8;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = xs[idx];
            int st = state;
            int step = acc + (rot - st - rot * st) - (((st | mix) ^ mix & 0x1e9) + (rot >> (rot & 0x1f)))
                    + (Integer.reverseBytes(rot) ^ rot);
            // next is computed first and stored at the end of each pass, and the exit fires once
            // rounds reaches 0. The body therefore runs exactly twice.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (rot - mix > rot) {
                    // rot ^ (rot ^ mix) reduces to mix, so this branch copies mix into rot.
                    rot ^= rot ^ mix;
                } else {
                    int diff = mix - state;
                    mix = Integer.rotateLeft(step, mix & 0x1f) ^ diff;
                }
                rounds = next;
            }
            // The square wraps modulo 2^32. Only an element equal to rot * rot takes the branch
            // that rebuilds mix from state and step.
            if (rot * rot != v) {
                int st2 = state;
                rot = rot * step + mix * st2;
                step ^= Integer.highestOneBit(st2) ^ mix;
            } else {
                mix = (state + step) * 229;
            }
            // step & 0x1f bounds the left shift to 0..31.
            int shifted = mix << (step & 0x1f);
            acc = (step & 0x116 ^ (state | step)) + shifted;
            out[idx] = Integer.rotateLeft(acc, 18) ^ mix ^ rot;
        }
        return out;
    }

    /**
     * Emits a list whose size is x clamped to 0..64: x = -3 gives an empty list, x = 5 gives five
     * longs, and x = 1000 gives 64. Each pass updates acc from rot and h, derives step from h and
     * state, and replaces h. Each long therefore depends on all earlier ones. The returned
     * ArrayList is new on every call.
     */
    public List<Long> expandToLongs(int x) {
        int h = state ^ x;
        int reversed = Integer.reverseBytes(h);
        int acc = 240757180;
        int rot = reversed ^ 0xe59a9bc;
        List<Long> out = new ArrayList<>();
        // Math.max(0, x) makes any negative x produce no iterations, and Math.min caps the work at
        // 64 entries.
        int n = Math.min(64, Math.max(0, x));
        for (int idx = 0; idx < n; idx++) {
            acc -= (rot | h) ^ rot & 0x2dd ^ h * acc;
            int step = h - (state + h) * 667;
            for (int j = 0; j < 3; j++) {
                step += step ^ step;
            }
            h = step ^ ((acc | step) ^ acc & 0x8f ^ (state + acc) * 437);
            // Shift binds tighter than ^, and & tighter than ^. The value is therefore (high <<
            // 32) ^ (acc & 0xffffffffL), placing the mixed int in the upper half and acc in the
            // lower half. The mask stops a negative acc from sign-extending and flipping the upper
            // 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - rot ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts salted forms of the first min(length, 32) keys, returning an empty map for a null
     * array. Each key is trimmed, with null becoming the empty string, and a hex suffix is added
     * from the running acc, rot and mix. Those values evolve with every key's hashCode, so the
     * same key can get different suffixes at different positions. The LinkedHashMap keeps salted
     * keys in first-seen order.
     */
    public Map<String, Integer> countSaltedKeys(String[] keys) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240757100;
        int rot = reversed ^ 0xe59a96c;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            int hash;
            // A null key mixes in 0 in place of a hash code, so it still advances acc and rot like
            // any other key.
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // Each operator here binds tighter than ^, so step is rot ^ ((acc - hash) -
            // rotateRight(rot, state & 0x1f)).
            int step = rot ^ acc - hash - Integer.rotateRight(rot, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                int rotated = Integer.rotateLeft(step, acc & 0x1f);
                acc = rotated - (step + rotated) * 683;
            }
            int diff = step - (mix - acc);
            rot = diff - ((diff ^ mix) - (hash ^ mix));
            String raw = keys[idx];
            // Masking with 0x1f limits the suffix value to 0..31, so toHexString yields one or two
            // lowercase digits: 10 gives "a" and 26 gives "1a". For example, " a" and "a " both
            // trim to "a", and if both get suffix 3 they share the entry "a3".
            String salted = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) - rot ^ mix) & 0x1f);
            Integer prev = counts.get(salted);
            int count = 1;
            if (prev != null) {
                // A repeated salted key increments its stored count, so a key seen three times
                // maps to 3, and a first sighting stores 1.
                count = 1 + prev.intValue();
            }
            counts.put(salted, count);
        }
        return counts;
    }

    /**
     * Derives h from x, y and state, then remixes mix through one of two branches chosen by
     * comparing (0xe59aaa5 | h) ^ 0x21 with h. It then runs Euclid's algorithm on two positive
     * values built from |x|, |y| and the low bytes of low and acc. The gcd is combined with low,
     * acc and mix to form the result.
     */
    public long combineLongs(int x, int y) {
        int h = x ^ y ^ state;
        Integer.reverse(h);
        int shift = state & 0x1f;
        int base = 240757413;
        int mix = Integer.rotateLeft(240757413, shift) + (h - state + (Integer.bitCount(x) ^ 0xe59aaa5));
        if (((0xe59aaa5 | h) ^ 0x21) > h) {
            mix = mix - (Integer.rotateLeft(mix, 5) - (mix ^ mix)) ^ ((h + 240757413) * 611 ^ h + h);
        } else {
            base = 240757413 + (mix ^ mix);
        }
        int[] terms = new int[2];
        int rotated = Integer.rotateRight(base, x & 0x1f);
        int s = state;
        int acc = base ^ (rotated ^ ((mix | s) ^ mix & 0x2e9));
        terms[0] = acc ^ x;
        terms[1] = h - s;
        for (int j = 0; j < 2; j++) {
            mix += terms[j] * acc;
        }
        int low = h ^ (acc ^ acc);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte plus 1 makes both operands at least 1, so the loop below ends with a gcd of at
        // least 1. For example, x = y = 0 with zero low bytes gives ua = ub = 1.
        long ua = Math.abs((long) x) + (low & 0xff) + 1L;
        long ub = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for ua = 5 and ub = 7: the pair becomes (7,5), (5,2), (2,1), (1,0), then ua is
            // 0 and prev = 1 is returned as the gcd.
            long prev = ua;
            ua = ub;
            if (ua == 0L) {
                // The parenthesised term is an int, computed as low ^ (rotated acc + mix). When it
                // is negative, widening sign-extends it, so the XOR sets every upper bit of the
                // long result.
                return prev ^ (low ^ Integer.rotateLeft(acc, 27) + mix);
            }
            ub = prev % ua;
        }
    }

    /**
     * Hashes up to the first 64 characters of s with a salt; a null s hashes like the empty
     * string, whose result depends only on salt and state. For each char, step mixes the char with
     * acc and h, and two inner rounds fold step into mix and advance step. Two bits of the mixed
     * value then pick one of four updates before acc absorbs h and mix. Strings that agree on
     * their first 64 chars hash the same for a given salt.
     */
    public int hashString(String s, int salt) {
        int h = salt ^ state;
        int reversed = Integer.reverseBytes(h);
        int acc = 240757496;
        int mix = reversed ^ 0xe59aaf8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int step = (acc ^ ch) - Integer.rotateRight(h, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix -= acc ^ step ^ mix * mix;
                step += Integer.rotateLeft(acc, state & 0x1f);
            }
            int diff = step - ch ^ mix;
            mix = diff + (Integer.lowestOneBit(step) ^ diff);
            h = acc - ch - (step + mix) * 963 ^ step;
            // The selector is 0..3. Case 0 adds mix - state to mix, case 1 adds mix - ch, case 2
            // subtracts a char-weighted term from mix, and case 3 subtracts state ^ acc from acc.
            int sel = ((mix | h) ^ mix & 0x306) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= state ^ acc;
                    } else {
                        mix -= (acc + ch) * 107 - (Integer.lowestOneBit(state) ^ mix);
                    }
                } else {
                    delta = mix - ch;
                    mix += delta;
                }
            } else {
                delta = mix - state;
                mix += delta;
            }
            // Updating acc last lets every char affect acc, h and mix going into the next char and
            // into the final rotate.
            acc ^= h - ch + (mix + acc) * 561;
        }
        return Integer.rotateLeft(acc, 20) ^ h ^ mix;
    }

    /**
     * First passes x through hashInt on a fresh HashMixer2, then mixes that value with state.
     * Three terms are XOR-folded into acc, and the result is mix XORed with rotated acc plus tail.
     * Because a new HashMixer2 is built on every call, nothing from it is stored on this object.
     */
    public int mixSeeded(int x) {
        int[] terms = new int[3];
        int mixed = new HashMixer2().hashInt(x);
        int h = state ^ mixed;
        Integer.reverse(h);
        int acc = 240757429;
        int mix = h ^ 0xe59aab5 ^ h - 240757429;
        int spread = (state + mix) * 105 + 240757380;
        terms[0] = mix ^ mixed;
        terms[1] = Integer.bitCount(mixed) ^ 0xe59aab5;
        // >> is arithmetic, so a negative spread keeps its sign bits for any shift of 0..31.
        terms[2] = spread >> (mixed & 0x1f);
        for (int j = 0; j < 3; j++) {
            acc ^= mix - terms[j] - (Integer.lowestOneBit(spread) ^ mix);
        }
        int tail = ((spread | spread) ^ spread & 0x3d5) - (Integer.bitCount(state) ^ spread) ^ spread;
        return mix ^ Integer.rotateLeft(acc, 29) + tail;
    }

    /**
     * Counts trimmed keys salted with a hex digit pair, for the first min(length, 32) entries,
     * returning an empty map for null. Unlike countSaltedKeys, each key first goes through one of
     * four branches chosen from rot and state. It then goes through a two-way branch comparing a
     * hash-derived value with mix. Insertion order and counting follow the same LinkedHashMap
     * rules.
     */
    public Map<String, Integer> countKeyedTokens(String[] keys) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240756952;
        int rot = reversed ^ 0xe59a8d8;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int st = state;
            // Subtraction binds tighter than &, so the selector is (rot - st) & 3, a value in
            // 0..3.
            int sel = rot - st & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = mix + mix + acc * mix;
                    } else {
                        acc += st + mix - (mix + mix) * 861;
                    }
                } else {
                    mix ^= (Integer.lowestOneBit(hash) ^ mix) + ((mix | acc) ^ mix & 0x201);
                }
            } else {
                mix ^= (mix ^ st) - (Integer.bitCount(st) ^ mix);
            }
            int step = acc + (rot + rot ^ ((acc | hash) ^ acc & 0x321));
            // Equality holds only when the highest one-bit of hash XOR step lands exactly on mix.
            // Otherwise rot absorbs mix, hash and mix's bit count.
            if ((Integer.highestOneBit(hash) ^ step) == mix) {
                mix = mix + (mix - step) - (rot + hash) * 105;
            } else {
                rot ^= mix + hash + (Integer.bitCount(mix) ^ rot);
            }
            int diff = mix ^ mix - hash;
            acc = step - (step >> (hash & 0x1f));
            int fold = diff - (rot ^ diff);
            mix = fold & 0x84 ^ (state | fold);
            String raw = keys[idx];
            // As in countSaltedKeys, the suffix value is 0..31 and prints as one or two hex
            // digits. A null key contributes only that suffix.
            String salted = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - rot ^ mix) & 0x1f);
            Integer prev = counts.get(salted);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(salted, count);
        }
        return counts;
    }

    /**
     * Hashes at most 64 characters of s with a salt, treating null s as empty. For each char, acc
     * absorbs it, and two terms built from the char and state drive two updates of h. The test
     * (acc ^ h) == acc, which is true exactly when h is 0, chooses how step is formed. A final
     * step feeds h and mix forward to the next char.
     */
    public int hashChars(String s, int salt) {
        int h = salt ^ state;
        int reversed = Integer.reverseBytes(h);
        int acc = 240757382;
        int mix = reversed ^ 0xe59aa86;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[2];
            char ch = s.charAt(idx);
            acc = ((h | ch) ^ h & 0x2bb) - Integer.rotateRight(acc, acc & 0x1f);
            terms[0] = h + ch;
            terms[1] = (state + h) * 985;
            for (int j = 0; j < 2; j++) {
                // terms[j] & 0x1f picks the arithmetic right-shift count of mix for each of the
                // two rounds.
                h += ((acc | mix) ^ acc & 0x381) - (mix >> (terms[j] & 0x1f));
            }
            int step;
            if ((acc ^ h) == acc) {
                step = (acc | mix) ^ acc & 0x18b;
                mix += mix >> (mix & 0x1f);
            } else {
                step = Integer.highestOneBit(h) ^ acc ^ acc + mix;
            }
            int rotated = step + Integer.rotateRight(mix, state & 0x1f);
            h = rotated ^ mix - acc - ((acc | rotated) ^ acc & 0x1c);
            mix += h - ch + (h ^ acc);
        }
        return Integer.rotateLeft(acc, 23) + mix ^ h;
    }

    /**
     * Builds a running 64-bit total over up to 32 elements, returning an empty array for null.
     * Each element updates step, rot, acc and mix, packs a mixed int above acc into a long, and
     * subtracts that long from acc64. out[i] is the running total, so out[i - 1] - out[i] equals
     * the packed value of element i, with out[-1] taken as 0.
     */
    public long[] longChain(int[] xs) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 240757847;
        int rot = reversed ^ 0xe59ac57;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long acc64 = 0L;
        for (; idx < n; idx++) {
            int v = xs[idx];
            int step = mix - (rot + v);
            rot += step - acc;
            // Shift binds tighter than &, so sel is (acc >>> (step & 0x1f)) & 3, a value in 0..3.
            // The logical shift brings in zeros, not sign bits.
            int sel = acc >>> (step & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = step * v - (acc + rot);
                    } else {
                        acc -= rot;
                    }
                } else {
                    acc = Integer.rotateRight(acc, v & 0x1f);
                }
            } else {
                rot -= acc >> (rot & 0x1f) ^ step * step;
            }
            mix = step + (((rot | step) ^ rot & 0x264) - (v + acc));
            // The packed long is (int << 32) ^ (acc & 0xffffffffL), as in expandToLongs.
            // Subtraction wraps in 64 bits, so acc64 never throws.
            acc64 -= (long) (Integer.rotateLeft(acc, 18) ^ mix ^ rot) << 32 ^ acc & 0xffffffffL;
            out[idx] = acc64;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long. For null or empty input it returns the packing of the
     * initial acc, rot and mix, which depend only on state. Elements are taken first to last, and
     * the order matters because rot and acc carry over.
     */
    public long foldLongs(long[] xs) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240757004;
        int rot = reversed ^ 0xe59a90c;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[2];
            long v = xs[idx];
            // Folds the 64-bit value to 32 bits as v ^ (v >>> 32). For example,
            // 0x0000000100000001L folds to 0, the same as 0L.
            int folded = (int) (v ^ v >>> 32);
            int st = state;
            mix = mix - rot + acc * st;
            // The rotate amount st & 0x1f and the inner shift rot & 0x1f both stay within 0..31.
            rot = Integer.rotateLeft(rot ^ ((acc | folded) ^ acc & 0x3b ^ rot << (rot & 0x1f)), st & 0x1f);
            acc = acc + (acc + rot) ^ (Integer.reverse(folded) ^ mix);
            terms[0] = state ^ acc;
            terms[1] = (mix | rot) ^ mix & 0x250;
            for (int j = 0; j < 2; j++) {
                rot += (rot >> (terms[j] & 0x1f)) - (state + mix) * 21;
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) - rot ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like longChain, but each element mixes through a three-round loop. out[i] is the running
     * total after subtracting each packed value, and null gives an empty array.
     */
    public long[] longChainAlt(int[] xs) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 240757775;
        int rot = reversed ^ 0xe59ac0f;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long acc64 = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = xs[idx];
            int st = state;
            int step = acc + (rot ^ st);
            mix ^= step << (v & 0x1f) ^ Integer.rotateRight(rot, st & 0x1f);
            int blend = step ^ ((mix | step) ^ mix & 0x92);
            acc = blend ^ (blend + mix) * 439;
            rot -= state + rot;
            for (int j = 0; j < 3; j++) {
                // acc and state do not change inside this loop, so all three rounds take the same
                // branch for a given element.
                if ((state + acc) * 95 >= 26) {
                    rot ^= (acc + rot) * 387;
                } else {
                    mix += Integer.rotateLeft(acc, j & 0x1f) ^ (Integer.lowestOneBit(state) ^ rot);
                }
            }
            acc64 -= (long) (Integer.rotateLeft(acc, 8) + rot ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = acc64;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, divided by |rot| + 1. acc, rot
     * and mix evolve across elements and absorb each input's bit pattern. Null gives an empty
     * array. Zero stays zero, NaN stays NaN, and an infinity stays infinite with its sign, because
     * both factor and divisor are positive.
     */
    public double[] scaleDoubles(double[] xs) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 240757769;
        int rot = reversed ^ 0xe59ac09;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // Casting the bit pattern to int keeps only its low 32 bits. For example, 1.0 and 2.0
            // both have zero low bits and feed the same value into the mix.
            int bits = (int) Double.doubleToLongBits(xs[idx]);
            int step = rot ^ acc * mix - (mix << (acc & 0x1f));
            if (Integer.rotateRight(step, step & 0x1f) < 30) {
                Integer.reverseBytes(step ^ (step ^ mix));
            } else {
                acc -= (step ^ acc) + (step >>> (bits & 0x1f));
            }
            int st = state;
            rot = (acc | st) ^ acc & 0x32e ^ mix + mix;
            acc ^= acc >>> (st & 0x1f);
            mix += Integer.rotateLeft(acc, bits & 0x1f);
            // The masked value plus 1.0 lies in 1..128. Taking abs after the double cast keeps rot
            // = Integer.MIN_VALUE at 2147483648 instead of overflowing, so the divisor is never
            // below 1.
            out[idx] = xs[idx] * (((Integer.rotateLeft(acc, 16) + rot ^ mix) & 0x7f) + 1.0) / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Maps x to one int with no input loop. rot, acc and mix come from state, x and their bit
     * counts and reversals. Two rounds cross-mix acc and mix, then three rounds update rot using
     * the countdown value next.
     */
    public int mixTwo(int x) {
        int h = state ^ x;
        int base = 0xe59ac39 ^ Integer.bitCount(h);
        int acc = base - base - (h ^ Integer.reverse(state));
        int reversed = Integer.reverseBytes(x);
        int rot = base ^ reversed + base + (base >> (state & 0x1f));
        int mix = reversed + ((acc + acc) * 579 + (reversed ^ rot));
        for (int j = 0; j < 2; j++) {
            acc ^= Integer.rotateLeft(mix, x & 0x1f) ^ mix >> (mix & 0x1f);
            mix -= state + mix ^ mix - rot;
        }
        int rounds = 3;
        // The body runs with next = 2, 1 and 0, then rounds reaches 0 and the return inside the
        // exit test fires.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(mix - ((mix | rot) ^ mix & 0x92), 22) - rot ^ acc;
            }
            rot = rot - (((acc | x) ^ acc & 0x382) - (rot >> (rot & 0x1f))) + (mix << (state & 0x1f) ^ (mix ^ next));
            rounds = next;
        }
    }

    /**
     * Spreads up to 64 characters over three counters. Each character adds (rot & 3) + 1, which is
     * 1..4, to the bucket picked by the hashed value mod 3. The three totals therefore sum to
     * between n and 4n, and a null or empty s gives {0, 0, 0}.
     */
    public int[] bucketChars(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 240757034;
        int rot = reversed ^ 0xe59a92a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int st = state;
            int step = rot - (rot + st) * 833 - (acc + acc);
            int probe = acc - (Integer.reverse(st) ^ acc ^ mix * step);
            // acc is rebuilt only when the rotated mix equals probe. Otherwise it is reset from
            // probe and state.
            if (Integer.rotateRight(mix, ch & 0x1f) == probe) {
                int st2 = state;
                int blend = probe + (((probe | st2) ^ probe & 0x27b) + (st2 + mix));
                acc = blend & 0x2af ^ (blend | step) ^ (blend + ch) * 333;
            } else {
                acc = (probe + state) * 437;
            }
            for (int j = 0; j < 3; j++) {
                step = (step ^ (step ^ ch)) + Integer.rotateLeft(mix, state & 0x1f);
            }
            rot = (step + mix ^ step - mix) - (state + mix) * 225;
            // Masking with 0x7fffffff clears the sign bit before % 3, so the index is 0..2. A
            // negative dividend would give a negative remainder and an out-of-bounds index.
            buckets[((Integer.rotateLeft(acc, 17) + rot ^ mix) & 0x7fffffff) % 3] += (rot & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one derived int for each of the first min(length, 32) elements, or an empty array
     * for null. acc, mix and rot carry across elements, so each output depends on the elements
     * before it.
     */
    public int[] transformInts(int[] xs) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 240757802;
        int rot = reversed ^ 0xe59ac2a;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = xs[idx];
            int step = rot + (acc + rot) * 365;
            int st = state;
            acc -= (mix + st) * 897 + (step ^ acc);
            // This is a signed comparison: XORing with v flips bits of mix, and the outcome
            // depends on whether the sign bit changes and on the highest changed bit.
            if ((mix ^ v) > mix) {
                mix = st * acc;
                step -= v * mix;
            } else {
                mix ^= Integer.lowestOneBit(mix);
            }
            rot = step & 0x61 ^ (step | step);
            out[idx] = Integer.rotateLeft(acc, 11) + rot ^ mix;
        }
        return out;
    }

    /**
     * Produces a running XOR total of packed longs, one per element, for up to 32 elements.
     * Because XOR undoes itself, out[i] ^ out[i - 1] recovers the packed value of element i, with
     * out[-1] taken as 0.
     */
    public long[] longsFromInts(int[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 240757837;
        int rot = bits ^ 0xe59ac4d;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long acc64 = 0L;
        for (; idx < n; idx++) {
            int v = xs[idx];
            int step = rot + (acc + mix + (mix - v));
            int rounds = 3;
            // The do-while runs with rounds = 3, 2 and 1, so step passes through three rounds,
            // each weighted by its round number.
            do {
                int blend = step + (mix - step + (Integer.highestOneBit(mix) ^ step));
                step = blend - (blend + rounds) * 929;
            } while (--rounds > 0);
            int shift = v & 0x1f;
            // >>> brings in zeros, so shifted is non-negative for any shift above 0.
            int shifted = mix >>> (mix & 0x1f);
            acc = acc + (step >>> shift) + Integer.rotateRight(shifted, shift);
            rot = shifted + state ^ (mix + mix) * 989;
            acc64 ^= (long) (Integer.rotateLeft(acc, 8) + rot ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = acc64;
        }
        return out;
    }

    /**
     * Maps x to one int with no loops. acc, prod and mix are derived from state ^ x, and a
     * selector chooses one of four single-step updates before the final rotate.
     */
    public int mixOne(int x) {
        int h = state ^ x;
        int base = 0xe59ac00 ^ Integer.reverseBytes(h);
        int s = state;
        int acc = base ^ h - s;
        int prod = h * s;
        int mix = Integer.reverse(acc) ^ prod;
        // A left shift fills the low bits with zeros, so sel can be nonzero only when prod & 0x1f
        // is 0 or 1. For example, a shift of 5 always selects case 0.
        int sel = mix << (prod & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc = (Integer.bitCount(x) ^ acc) + (Integer.lowestOneBit(x) ^ acc);
                } else {
                    acc ^= mix - mix - (state + mix);
                }
            } else {
                int st = state;
                prod = (prod ^ st) + st * acc;
            }
        } else {
            prod ^= Integer.bitCount(prod) ^ mix;
        }
        return Integer.rotateLeft(mix * prod ^ mix, 17) + acc ^ prod;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from the last index to the first. The same
     * values in reverse order generally give a different result. Null gives the packing of values
     * derived from state alone.
     */
    public long foldLongsReverse(long[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 240757700;
        int rot = bits ^ 0xe59abc4;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // n - 1 - idx runs from n - 1 down to 0, so only the first min(length, 32) elements
            // are read, in reverse.
            long v = xs[n - 1 - idx];
            int step = acc + (Integer.rotateLeft(mix, state & 0x1f) + acc * rot);
            rot = (rot & 0x90 ^ (state | rot)) - (step + step) * 33;
            mix += (int) (v ^ v >>> 32) * mix ^ (Integer.reverseBytes(step) ^ step);
            int blend = step + (Integer.bitCount(mix) ^ step);
            // blend and state stay fixed across the three rounds, but mix changes, so the branch
            // taken can differ from one round to the next.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(blend, state & 0x1f) > mix) {
                    mix += Integer.rotateRight(mix, state & 0x1f) + (rot + blend) * 949;
                } else {
                    rot ^= Integer.rotateRight(blend, state & 0x1f) - Integer.rotateRight(mix, state & 0x1f);
                }
            }
            acc = blend - (mix - blend + (rot + rot));
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ mix ^ rot) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Searches the first min(length, 32) elements and returns the index of the last one whose
     * derived value equals value. It returns -1 when none match or the array is null or empty. The
     * test compares a value mixed from each element with value, not the element itself.
     */
    public int indexOfKeyed(int[] xs, int value) {
        int h = state ^ value;
        int bits = Integer.bitCount(h);
        int acc = 240757734;
        int rot = bits ^ 0xe59abe6;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = xs[idx];
            int rounds = 4;
            // The do-while runs four times with rounds = 4, 3, 2 and 1. Each round compares acc ^
            // rot against the current round number.
            do {
                if ((acc ^ rot) <= rounds) {
                    acc += rot >>> (h & 0x1f);
                } else {
                    h += (rot | h) ^ rot & 0xb7 ^ rot + h;
                }
            } while (--rounds > 0);
            Integer.rotateRight(h, v & 0x1f);
            Integer.reverseBytes(state);
            acc -= (rot + acc) * 861;
            h = v * rot - (acc + rot);
            if ((Integer.rotateLeft(acc, 25) - rot ^ h) == value) {
                // result is overwritten on every match and the loop does not stop, so a later
                // match replaces an earlier one.
                result = idx;
            }
        }
        return result;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces. A piece closes after a character
     * whose hashed value has bits 1 and 2 both zero, and whatever remains after the last cut
     * becomes a final piece. Every piece is non-empty, and joining the pieces in order gives back
     * that prefix. A null or empty s gives an empty array. For "abcd" with a single cut after b,
     * the result is {"ab", "cd"}.
     */
    public String[] splitWords(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 240757498;
        int rot = bits ^ 0xe59aafa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int step = mix ^ rot;
            if ((step ^ rot) == step) {
                rot = (rot + ch) * 779 ^ acc * acc;
                acc = acc ^ ch ^ Integer.rotateRight(step, rot & 0x1f);
            } else {
                acc += Integer.lowestOneBit(acc) ^ acc;
            }
            int rounds = 2;
            do {
                step -= acc - rot;
                acc ^= Integer.rotateRight(acc, rounds & 0x1f);
            } while (--rounds > 0);
            rot += Integer.rotateRight(acc, rot & 0x1f) - (acc + ch) * 383;
            mix = step + ((step | rot) ^ step & 0x1e8 ^ (step ^ rot));
            current = current.append(ch);
            // & 6 tests only bits 1 and 2, so on average about one character in four ends a piece,
            // assuming well-mixed values.
            if (((Integer.rotateLeft(acc, 14) - rot ^ mix) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives one int for each of the first min(length, 32) elements, then sorts those values in
     * place with selection sort. The sort is ascending, or descending when the flag is set, and
     * the input order is not kept.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 240757796;
        int rot = bits ^ 0xe59ac24;
        int start = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = xs[idx];
            // Subtraction binds tighter than &, so sel is (acc - rot) & 3, a value in 0..3.
            int sel = acc - rot & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            int st = state;
                            mix = Integer.rotateLeft(acc, st & 0x1f) ^ acc * st;
                        } else {
                            mix = ((rot | mix) ^ rot & 0x2e9) - (mix + state) * 567;
                        }
                    } else {
                        acc += Integer.bitCount(acc) ^ rot;
                    }
                } else {
                    mix -= (state + acc) * 949;
                }
            } else {
                acc = rot * rot;
            }
            acc ^= rot * rot;
            rot ^= mix - state;
            mix = (rot | rot) ^ rot & 0x3ce;
            for (int j = 0; j < 3; j++) {
                mix = rot + rot - (acc << (acc & 0x1f));
                acc = Integer.rotateRight(rot, state & 0x1f);
            }
            out[idx] = Integer.rotateLeft(acc, 5) + rot ^ mix;
        }
        // selection sort
        int next;
        // Each pass finds the smallest, or largest, remaining value and swaps it into start. For
        // [3, 1, 2] ascending, the passes give [1, 3, 2], then [1, 2, 3], then a self-swap. The
        // strict comparison keeps the first of equal values as best.
        for (; start < n; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Groups up to 32 derived values into buckets keyed 0..4, reading the input from the last
     * element to the first. The TreeMap returns keys in ascending order, and only keys that
     * received a value appear. Each bucket holds v ^ rot values, not the raw elements, in reverse
     * input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 240757248;
        int rot = bits ^ 0xe59aa00;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (; idx < n; idx++) {
            int v = xs[n - 1 - idx];
            int st = state;
            int step = mix - st + (mix << (st & 0x1f));
            int shift = mix & 0x1f;
            acc = (rot * acc ^ acc) - (mix >> shift);
            rot = step ^ ((step | step) ^ step & 0x214) + (Integer.reverse(st) ^ acc);
            if (Integer.rotateRight(acc, shift) != mix) {
                int blend = mix ^ v;
                rot = rot - ((rot + v) * 835 ^ blend) ^ blend;
            } else {
                mix -= (mix + mix) * 53;
            }
            // The sign bit is cleared before % 5, so keys stay in 0..4 and never go negative.
            int key = ((Integer.rotateLeft(acc, 23) + rot ^ mix) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ rot));
        }
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map. Each key becomes prefix + String.valueOf(key) + a
     * hex suffix from the running acc, mix and rot, and each value becomes String.valueOf(value).
     * Null m gives an empty map, and a null prefix counts as empty. Iteration follows m's own
     * entrySet order, and if two built keys coincide, the later entry's value replaces the earlier
     * one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 240757402;
        int rot = bits ^ 0xe59aa9a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still hashes and gets
            // prefixed normally.
            String k = String.valueOf(e.getKey());
            int z = k.hashCode();
            int rotated = Integer.rotateLeft(mix, rot & 0x1f);
            int step = rotated ^ ((rotated | mix) ^ rotated & 0x107);
            int st = state;
            rot = step + z ^ step >>> (st & 0x1f);
            int sel = (mix ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (rot >> (st & 0x1f)) - (rot >> (rot & 0x1f));
                } else {
                    acc ^= ((acc | mix) ^ acc & 0xa4) - (acc << (st & 0x1f));
                }
            } else {
                rot = mix ^ st;
            }
            // toHexString prints the int as unsigned, with one to eight lowercase digits and no
            // sign. For example, -1 prints as "ffffffff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ mix ^ rot), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one byte for each of the first min(length, 32) input bytes, keyed by value and
     * state, or an empty array for null. h, acc and rot carry across bytes, so each output depends
     * on all earlier bytes.
     */
    public byte[] mixBytes(byte[] xs, int value) {
        int h = value ^ state;
        int reversed = Integer.reverseBytes(h);
        int acc = 240757613;
        int rot = reversed ^ 0xe59ab6d;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = xs[i];
            int rounds = 4;
            do {
                int st = state;
                // rot * st wraps modulo 2^32. Each of the four rounds compares that product with
                // the round number, 4 down to 1.
                if (rot * st >= rounds) {
                    acc = h ^ h;
                } else {
                    h -= (st | rot) ^ rot & 0x2d0;
                }
            } while (--rounds > 0);
            int[] terms = new int[3];
            Integer.rotateLeft(rot, acc & 0x1f);
            int blend = ((acc | b) ^ acc & 0x107) - (rot ^ rot) ^ rot << (rot & 0x1f);
            terms[0] = blend >> (b & 0x1f);
            terms[1] = acc + rot;
            terms[2] = b + acc;
            for (int j = 0; j < 3; j++) {
                acc -= terms[j] + rot;
            }
            h = (acc >> (blend & 0x1f)) + (blend + state);
            // The cast keeps only the low 8 bits. For example, 0x1ff becomes (byte) 0xff, which is
            // -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) ^ h ^ rot);
        }
        return out;
    }

    /**
     * Derives one int for each of the first min(length, 32) elements, then insertion-sorts the
     * derived values, ascending or descending. The shift loop uses a strict comparison, so equal
     * values never pass each other and keep their relative order.
     */
    public int[] insertionSortInts(int[] xs, boolean descending) {
        int mix = state;
        int acc = 0xe59a99d ^ Integer.reverseBytes(mix);
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = xs[idx];
            mix -= acc - mix;
            int diff = acc - v;
            for (int j = 0; j < 2; j++) {
                acc = diff + diff;
            }
            int step = acc - (mix - v);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // This round runs three times, and each pass feeds the new mix into the next
                // update of step.
                mix = mix ^ step ^ (diff + step) * 997;
                step -= Integer.highestOneBit(state) ^ mix;
                rounds = next;
            }
            acc = step ^ step + mix;
            out[idx] = Integer.rotateLeft(diff, 17) + acc ^ mix;
        }
        // Each key slides left past larger values, or smaller ones when descending. For [3, 1, 2]
        // ascending, 1 moves before 3 to give [1, 3, 2], then 2 moves before 3 to give [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps x to one int with no loops. acc, offset, step and fold are chained from state ^ x and
     * x, then one rarely met equality chooses how fold, or acc and mix, are finished.
     */
    public int mixThree(int x) {
        int h = state ^ x;
        int base = Integer.reverseBytes(h) ^ 0xe59abb6;
        int mix = base & 0x1d7 ^ (base | base);
        int acc = 240757686 - ((state + h) * 193 ^ Integer.rotateRight(h, 22));
        int sum = state + acc;
        int offset = acc + x;
        int step = (h ^ sum - offset * 847) + (Integer.rotateLeft(acc, acc & 0x1f) - ((acc | x) ^ acc & 0x301));
        int fold = step - (Integer.rotateLeft(acc, step & 0x1f) ^ state * mix) + ((Integer.highestOneBit(mix) ^ acc) - (acc - x));
        int s = state;
        // 987 is odd, so multiplying by it is a bijection on ints. Exactly one value of fold + s
        // satisfies this test, and every other input takes the else branch.
        if ((fold + s) * 987 == 20) {
            acc = Integer.lowestOneBit(mix) ^ mix ^ s * fold;
            mix += (acc ^ mix) + ((x | mix) ^ mix & 0x371);
        } else {
            fold ^= offset;
        }
        return Integer.rotateLeft(acc, 6) - mix ^ fold;
    }

    /**
     * Combines x, y and state into one int. Three terms, including a fixed constant, are folded
     * into mix, and a selector from h picks one of three updates. The result is built from
     * rotations of step and fold.
     */
    public int combineTwo(int x, int y) {
        int[] terms = new int[3];
        terms[0] = 7523672;
        int h = y ^ x ^ state;
        int bits = Integer.bitCount(h);
        int acc = 240757509;
        int mix = bits ^ 0xe59ab05;
        int shift = h & 0x1f;
        terms[1] = mix >>> shift;
        terms[2] = state ^ h;
        for (int j = 0; j < 3; j++) {
            mix += Integer.lowestOneBit(terms[j]) ^ 0xe59ab05;
        }
        int step = mix - (240757509 << (mix & 0x1f));
        // The constant's highest one-bit is a single bit far above bit 1, so sel equals h & 3.
        // Values 2 and 3 both take the acc branch.
        int sel = (Integer.highestOneBit(240757509) ^ h) & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc = 240757509 - h;
            } else {
                h = h & 0xec ^ (h | step);
            }
        } else {
            h = Integer.rotateLeft(240757509, shift) - Integer.rotateRight(step, x & 0x1f);
        }
        int xShift = x & 0x1f;
        int fold = acc ^ Integer.rotateLeft(step, xShift) + ((step | acc) ^ step & 0x1c7);
        int diff = h - (Integer.rotateLeft(fold, xShift) - (fold ^ fold));
        int tail = diff - state * diff;
        return Integer.rotateLeft(fold, 14) - step ^ tail;
    }

    /**
     * Reads the first 64 characters of s from last to first and cuts them into pieces using the
     * same bits-1-and-2 rule as splitWords. Each piece holds characters in reversed order, and
     * joining the pieces gives that prefix reversed: "abc" yields pieces that concatenate to
     * "cba". Null or empty s gives an empty array.
     */
    public String[] splitReversed(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 240757711;
        int rot = reversed ^ 0xe59abcf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks from index n - 1 down to 0, so a string longer than 64 is reversed
            // from its 64th character back to the start.
            char ch = s.charAt(n - 1 - i);
            int step = rot + mix + (acc & 0xb9 ^ (acc | mix));
            rot = rot - (mix >>> (rot & 0x1f)) - (mix + mix) * 995;
            int spread = (mix + rot) * 763 + (mix + mix) * 335;
            int blend = spread - step + (Integer.lowestOneBit(spread) ^ spread) ^ spread;
            mix = blend + (Integer.rotateRight(step, ch & 0x1f) ^ blend << (rot & 0x1f));
            acc = ((step | rot) ^ step & 0x294) + (Integer.bitCount(state) ^ mix) + step;
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 30) ^ mix ^ rot) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Encodes each of the first 64 characters of s as one character, so the output length is
     * min(length, 64). A null s gives "". The output depends on the running mix of all earlier
     * characters, so it cannot be inverted character by character.
     */
    public String encodeChars(String s) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240757811;
        int rot = reversed ^ 0xe59ac33;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Each char rotates rot by ch & 0x1f, and the low two bits pick one of four updates to
            // acc, rot or mix.
            int sel = Integer.rotateLeft(rot, ch & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc += (mix + mix) * 837;
                    } else {
                        rot += Integer.rotateLeft(rot, state & 0x1f);
                    }
                } else {
                    mix -= rot ^ acc;
                }
            } else {
                mix ^= ch * mix ^ rot - rot;
            }
            mix ^= state + rot ^ mix >> (acc & 0x1f);
            int square = acc ^ acc * acc;
            acc = square ^ (square + mix) * 915;
            // Masking with 0x3f and adding 32 yields codes 32..95, all printable ASCII: 0 becomes
            // a space and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 2) - rot ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals value, or
     * -1. The state-dependent h, mix and acc carry over, so the same element can match at one
     * position and not at another.
     */
    public int indexOfSalted(int[] xs, int value) {
        int h = state ^ value;
        int bits = Integer.bitCount(h);
        int acc = 240757414;
        int mix = bits ^ 0xe59aaa6;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int step = mix * v ^ mix * h;
            int rounds = 4;
            do {
                if ((step ^ step) <= 29) {
                    acc -= h - acc - (acc << (h & 0x1f));
                } else {
                    h ^= Integer.bitCount(rounds) ^ step ^ (acc ^ h);
                }
            } while (--rounds > 0);
            for (int j = 0; j < 2; j++) {
                step += (acc ^ h) - (h - state);
            }
            mix = step ^ (acc ^ acc ^ h - step);
            int blend = h + ((acc ^ h) - ((mix | v) ^ mix & 0xf));
            // The rotate amount v & 0x1f ties h to the element's low five bits before the next
            // element is read.
            h = blend ^ Integer.rotateLeft(blend, v & 0x1f);
            if ((Integer.rotateLeft(acc, 28) ^ h ^ mix) == value) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Like combineLongs: h, rev and acc come from x, y and state, and a four-way selector adjusts
     * acc or h. Euclid's algorithm then runs on |x| and |y| offset by a low byte plus 1, and the
     * gcd is XORed with a mix of h, mix and rev.
     */
    public long combineLongPair(int x, int y) {
        int h = x ^ y ^ state;
        int rev = Integer.reverse(h) ^ 0xe59ac2d;
        int acc = (0xe59ac2d ^ Integer.bitCount(h)) - (rev + rev) * 369;
        // sel is (acc ^ x) & 3, so it follows the low two bits of acc and x together.
        int sel = (acc ^ x) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc -= sel != 3 ? rev + acc ^ h << (rev & 0x1f) : acc - x;
                } else {
                    h = (rev ^ x) + (acc << (acc & 0x1f));
                }
            } else {
                acc += (acc ^ rev) + ((rev | h) ^ rev & 0x16);
            }
        } else {
            h -= (Integer.reverseBytes(rev) ^ h) - (rev + acc);
        }
        int mix = acc ^ Integer.rotateRight(acc, state & 0x1f) + (h - acc) ^ rev << (h & 0x1f);
        // Widening before abs and adding at least 1 keeps both operands positive, so the gcd loop
        // below terminates with a gcd of at least 1.
        long cu = Math.abs((long) x) + (h & 0xff) + 1L;
        long cv = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long temp = cu;
            cu = cv;
            if (cu == 0L) {
                // The right side is an int that is sign-extended when widened, so a negative int
                // sets the upper 32 bits of the result.
                return temp ^ (h ^ Integer.rotateLeft(mix, 24) ^ rev);
            }
            cv = temp % cu;
        }
    }

    /**
     * Returns one byte per input byte, up to 32, keyed by seq and state, or an empty array for
     * null. h and acc carry between bytes, so each output byte depends on the bytes before it.
     */
    public byte[] mixByteArray(byte[] bytes, int seq) {
        int h = seq ^ state;
        int acc = Integer.bitCount(h) ^ 0xe59a8de;
        int i = 0;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte b = bytes[i];
            // >>> with a shift of 0..31 brings in zeros, so step is non-negative unless the shift
            // is 0.
            int step = h >>> ((acc ^ (Integer.reverseBytes(state) ^ acc)) & 0x1f);
            int sel = Integer.rotateRight(240756958, step & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    Integer.reverseBytes(b);
                } else {
                    step ^= (240756958 + step) * 819;
                }
            } else {
                step -= h + b;
            }
            acc = step - (Integer.rotateLeft(step, step & 0x1f) + Integer.rotateLeft(240756958, state & 0x1f));
            // b & 0x1f gives 0..31 for negative bytes too. For example, b = -1 shifts by 31.
            h = (acc + 240756958) * 527 >> (b & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(240756958, 8) - acc ^ h);
        }
        return out;
    }

    /**
     * Builds a running XOR total of packed longs over up to 32 elements, with a four-way selector
     * on (mix + rot) & 3 and a two-way step rule per element. out[i] ^ out[i - 1] recovers the
     * packed value of element i.
     */
    public long[] longChainTwo(int[] xs) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240757804;
        int rot = reversed ^ 0xe59ac2c;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long acc64 = 0L;
        for (; i < n; i++) {
            int b = xs[i];
            int sel = mix + rot & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    acc -= (Integer.reverseBytes(state) ^ acc) - Integer.rotateRight(rot, b & 0x1f);
                } else if (sel == 2) {
                    rot ^= acc >>> (rot & 0x1f);
                } else if (sel != 3) {
                    mix += acc * acc - (mix - acc);
                } else {
                    delta = acc + mix;
                    mix ^= delta;
                }
            } else {
                delta = Integer.reverseBytes(rot) ^ acc;
                mix ^= delta;
            }
            int step;
            // The product wraps modulo 2^32 before this signed comparison with acc.
            if ((state + acc) * 239 <= acc) {
                int blend = rot - ((rot | rot) ^ rot & 0x162);
                step = blend - (blend + mix) * 243;
            } else {
                step = rot + mix * rot;
            }
            mix -= step >>> (acc & 0x1f);
            rot = step ^ (Integer.reverseBytes(b) ^ step ^ (step ^ mix));
            acc = mix ^ mix;
            acc64 ^= (long) (Integer.rotateLeft(acc, 27) - rot ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Like combineLongPair, but a three-round loop first reworks rev or acc, with next mixed into
     * the acc update. Euclid's algorithm then runs on |x| and |y| offset by low bytes of mix and
     * tail, and the gcd is XORed with mix, rotated tail and rev.
     */
    public long combineLongPairAlt(int x, int y) {
        int h = x ^ y ^ state;
        int rev = Integer.reverse(h) ^ 0xe59ac15;
        int acc = 240757781 - ((rev + h) * 89 ^ rev + rev);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Rotating h by state & 0x1f and comparing it with rev decides each round. Only an
            // exact match changes rev.
            if (Integer.rotateLeft(h, state & 0x1f) == rev) {
                rev = (rev ^ Integer.reverseBytes(x)) - h * x;
            } else {
                acc = (rev | next) ^ rev & 0x1ef;
            }
            rounds = next;
        }
        int blend = h ^ ((h | x) ^ h & 0x2ba) + ((h | rev) ^ h & 0x196);
        int shift = acc & 0x1f;
        int mix = blend + (Integer.rotateLeft(blend, shift) - Integer.rotateLeft(acc, blend & 0x1f)) + ((rev >>> shift) - (acc + rev) * 341);
        int tail = acc + (state ^ acc);
        // As in combineLongs, each operand is at least 1 and fits easily in a long, so the loop
        // ends with a positive gcd.
        long cu = Math.abs((long) x) + (mix & 0xff) + 1L;
        long cv = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long temp = cu;
            cu = cv;
            if (cu == 0L) {
                return temp ^ (mix ^ Integer.rotateLeft(tail, 23) - rev);
            }
            cv = temp % cu;
        }
    }

    /**
     * Encodes each of the first 64 characters as one printable character in 32..95, and null
     * encodes to "". Every char updates mix, rot and acc before it is encoded, so each output char
     * depends on the whole prefix up to it.
     */
    public String encodeString(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 240756957;
        int rot = reversed ^ 0xe59a8dd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix += mix + ch;
            rot -= mix - acc;
            acc ^= acc - ch + (rot >> (ch & 0x1f));
            // rounds starts at 1, so this body runs exactly once per character.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= mix * ch ^ acc - rot;
                acc ^= Integer.lowestOneBit(state) ^ mix;
                rounds = next;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ mix ^ rot) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as scaleDoubles: each output is the input times a factor of 1..128 divided by
     * |rot| + 1. Here rot is driven by the bit count of each input's low 32 bits and a four-way
     * selector on mix.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 240757822;
        int rot = bits ^ 0xe59ac3e;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            int b = (int) Double.doubleToLongBits(xs[i]);
            rot += (acc | rot) ^ acc & 0x398;
            int step = Integer.bitCount(b) ^ rot;
            int st = state;
            acc = acc - (step ^ acc << (st & 0x1f)) + (mix - st);
            // Shift binds tighter than &, so sel is (mix >>> (acc & 0x1f)) & 3, a value in 0..3.
            int sel = mix >>> (acc & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    mix = mix ^ st ^ (mix ^ rot);
                } else if (sel == 2) {
                    acc ^= (rot ^ rot) + (mix << (mix & 0x1f));
                } else {
                    delta = mix >> (b & 0x1f);
                    rot ^= delta;
                }
            } else {
                delta = Integer.bitCount(acc) ^ mix;
                rot ^= delta;
            }
            mix += (acc ^ rot) - (rot + rot);
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 24) + rot ^ mix) & 0x7f) + 1.0) / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Combines x, y and state into one int with no input loop. Three terms rotate and fold into h,
     * mix is formed from h and bits of state and x, and four rounds each update either acc or mix
     * before the final fold.
     */
    public int combineInts(int x, int y) {
        int[] terms = new int[3];
        int h = y ^ x ^ state;
        int rev = Integer.reverseBytes(h) ^ 0xe59aa8c;
        // Subtraction binds tighter than ^, and 240757388 - 240756864 is 524, so acc is 0xe59aa8c
        // ^ (rev - 524).
        int acc = 0xe59aa8c ^ 240756864 - (240757388 - rev);
        terms[0] = rev << (h & 0x1f);
        terms[1] = state * acc;
        terms[2] = Integer.highestOneBit(x) ^ rev;
        for (int j = 0; j < 3; j++) {
            h = Integer.rotateRight(h, terms[j] & 0x1f) + ((rev | h) ^ rev & 0x154);
        }
        int mix = h ^ (Integer.lowestOneBit(state) ^ h) - (Integer.highestOneBit(x) ^ h);
        int rounds = 4;
        do {
            // Each of the four rounds re-tests the condition, because acc or mix changes in every
            // round.
            if (((mix | acc) ^ mix & 0xb1) < acc) {
                acc ^= (acc >> (state & 0x1f)) + acc * mix;
            } else {
                mix = Integer.rotateRight(mix, mix & 0x1f) + (rev ^ acc);
            }
        } while (--rounds > 0);
        int doubled = acc + acc;
        return doubled ^ doubled * 343 ^ Integer.rotateLeft(acc, 16) + rev;
    }

    /**
     * Derives one int for each of the first min(length, 32) elements from a step, acc and mix
     * chain, then selection-sorts those values in place. It follows the same ascending or
     * descending rule as sortInts, and null gives an empty array.
     */
    public int[] sortIntsAlt(int[] xs, boolean descending) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 240757131;
        int rot = bits ^ 0xe59a98b;
        int start = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int b = xs[i];
            int step = acc ^ (Integer.highestOneBit(acc) ^ acc);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step -= (mix + mix) * 517 == 5 ? mix ^ b : mix - state + rot * mix;
                rounds = next;
            }
            acc = step ^ rot * rot;
            mix -= b + rot ^ state + mix;
            out[i] = Integer.rotateLeft(acc, 10) - rot ^ mix;
        }
        // selection sort
        int next;
        // Each pass swaps the best remaining value into start, so after k passes the first k slots
        // are final.
        for (; start < n; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map whose keys are prefix + String.valueOf(key) + a
     * hex suffix, and whose values are String.valueOf(value). The suffix depends only on how many
     * entries came before, through rot, mix and acc, not on the key text. Null m gives an empty
     * map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 240757381;
        int rot = bits ^ 0xe59aa85;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            rot -= Integer.rotateLeft(rot, mix & 0x1f) - (rot ^ mix);
            for (int j = 0; j < 4; j++) {
                rot = state * mix ^ mix + acc;
            }
            mix -= (Integer.reverseBytes(mix) ^ acc) + (acc + mix) * 811;
            int rounds = 3;
            int st;
            // The loop runs three times. st is declared outside it so the last value read from
            // state is still available for the shift after the loop.
            do {
                st = state;
                mix += mix ^ st;
                acc ^= acc >>> (mix & 0x1f) ^ mix - st;
            } while (--rounds > 0);
            int blend = acc ^ (mix - mix ^ mix << (st & 0x1f));
            acc = blend - ((Integer.reverseBytes(rot) ^ blend) + (rot - rot));
            // If two built keys coincide, the later entry replaces the earlier one, and order
            // follows m's iteration.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - rot ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals value, or -1
     * for no match or for a null or empty array. Four terms per element, including a weighted sum
     * of element and step, are folded into acc before the comparison.
     */
    public int indexOfMatch(int[] xs, int value) {
        int h = state ^ value;
        int reversed = Integer.reverse(h);
        int acc = 240757240;
        int rot = reversed ^ 0xe59a9f8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            int b = xs[i];
            // The rotate amount b & 0x1f makes acc depend on the element's low five bits before
            // the terms are built.
            acc -= Integer.rotateLeft(h, b & 0x1f);
            int step = ((state | acc) ^ acc & 0x20a) - ((rot | b) ^ rot & 0x8a);
            terms[0] = acc ^ rot;
            terms[1] = rot + b;
            terms[2] = rot + acc;
            terms[3] = (b + step) * 791;
            for (int j = 0; j < 4; j++) {
                acc -= terms[j] + rot - (acc + rot) * 463;
            }
            h = step ^ Integer.lowestOneBit(state) ^ acc * step;
            if ((Integer.rotateLeft(acc, 29) ^ h ^ rot) == value) {
                result = i;
            }
        }
        return result;
    }
}
