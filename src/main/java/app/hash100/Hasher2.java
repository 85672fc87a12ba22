/*
 * Computes seeded mixes of ints, longs, doubles, bytes, strings, string arrays, small maps and
 * small int matrices, producing single digests, per-element arrays, running 64-bit sums, strings
 * cut into pieces, tallies, remainder buckets and last-match indexes. Each method copies the
 * public seed, sometimes combined with a caller key, into a few local int registers. It then feeds
 * each element through shifts, rotations, multiplies and data-dependent branches, carrying the
 * registers forward so that each step depends on the earlier ones. Inputs are capped at 32
 * elements, 64 characters or 16 by 16 cells, and null arrays, strings and maps are treated as
 * empty. No method writes any field, so calls share no state beyond seed and may run in any order.
 */
package app.hash100;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/** Seeded digest and folding helpers for integer input and small maps. */
public final class Hasher2 {
    /**
     * Every method reads this as its starting key. It is public and writable, and because outputs
     * depend on it together with the arguments, changing it between calls changes every later
     * result.
     */
    public int seed = 817991;
    public final long baseKey;

    public Hasher2() {
        baseKey = 496752825L;
    }

    /**
     * Returns min(length, 32) scaled copies, or an empty array for null. Each output is d times a
     * factor in 1..128 (seven masked bits plus one), divided by |aux| + 1, which is at least 1. So
     * the sign of d is kept, zero stays zero, NaN stays NaN, and no output exceeds 128 times the
     * input's magnitude.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 496753011;
        int aux = reverse ^ 0x1d9bd973;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            double d = values[i];
            // Only the low 32 bits of the IEEE encoding reach bval. For 1.0 (bits
            // 0x3FF0000000000000) bval is 0, so doubles that differ only in their high bits feed
            // the same bval.
            long bits = Double.doubleToLongBits(d);
            int bval = (int) bits;
            int grown = state + seed * aux;
            int shift = acc & 0x1f;
            state = grown + (acc >>> shift);
            aux ^= bval;
            // The element bits pick the branch: when the shifted aux is below bval, acc and aux
            // are rewritten; otherwise state absorbs a left-shifted copy of itself.
            if (aux >> shift < bval) {
                acc = (acc ^ aux) - (state ^ aux);
                aux = Integer.rotateLeft(aux, state & 0x1f) - (state >> (acc & 0x1f));
            } else {
                state -= state << shift;
            }
            acc += state - bval;
            if (Integer.rotateLeft(aux, acc & 0x1f) == acc) {
                aux += (Integer.reverseBytes(seed) ^ acc) - (state >> (bval & 0x1f));
            } else {
                state ^= (acc | aux) ^ acc & 0x28f;
            }
            // Subtraction binds before XOR, so the mask applies to (rotateLeft(acc, 6) - aux) ^
            // state. If those bits come to 0 and aux is 0, the element comes back as d * 1 / 1.
            out[i] = d * (((Integer.rotateLeft(acc, 6) - aux ^ state) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last one whose running code
     * equals target, or -1 for null, empty or no hit. target also enters the start state through
     * seed ^ target, and acc and mask carry over, so each code depends on every earlier element.
     */
    public int findLastMatch(int[] values, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int acc = 496753575;
        int mask = reverseBytes ^ 0x1d9bdba7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int lastHit = -1;
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            int shift = acc & 0x1f;
            int mixed = (mask ^ (acc + cur ^ (mask + cur) * 567)) * acc ^ acc << shift;
            int round = 3;
            // Runs with round 3, 2 and 1. Each pass assigns mask afresh from acc, so the value
            // kept is the one built with round 1.
            do {
                mask = (seed ^ acc) + (Integer.rotateRight(acc, round & 0x1f) - (mixed ^ mixed));
            } while (--round > 0);
            // Two bits from the reversed element and acc choose the update: 0 drains acc by the
            // shifted mask, 1 subtracts the square of mask, and 2 or 3 add seed * acc.
            int mode = (Integer.reverse(cur) ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mask += seed * acc;
                } else {
                    mask -= mask * mask;
                }
            } else {
                acc -= mask >>> shift;
            }
            // Addition binds before XOR here. A later hit overwrites lastHit, which is what makes
            // the result the last matching index.
            if ((mixed ^ Integer.rotateLeft(acc, 5) + mask) == target) {
                lastHit = i;
            }
        }
        return lastHit;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. Each character joins the
     * current piece, and the piece closes when bit 2 of the check value is clear, so no piece is
     * empty and joining the pieces gives back that prefix. Null text gives an empty array.
     */
    public String[] splitChunks(String s) {
        int token = seed;
        int reverse = Integer.reverse(token);
        int acc = 496753443;
        int trail = reverse ^ 0x1d9bdb23;
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mixed = trail + (Integer.rotateLeft(acc, seed & 0x1f) + (token ^ ch));
            if (acc * mixed != mixed) {
                acc -= token - seed;
            } else {
                token ^= Integer.rotateRight(acc, 1);
            }
            // Two passes. While the token with its top bit stripped is at least acc, token is
            // rebuilt from mixed; otherwise mixed is scaled by seed.
            for (int r = 0; r < 2; r++) {
                if ((Integer.highestOneBit(token) ^ token) >= acc) {
                    token = (mixed | mixed) ^ mixed & 0x238 ^ (mixed ^ acc);
                } else {
                    mixed -= seed * mixed;
                }
            }
            int folded = Integer.rotateRight(mixed, seed & 0x1f) + (token >>> (token & 0x1f));
            // Both token and trail take in the character, so the cut points depend on the text
            // seen so far, not only on position.
            token = (folded + ch) * 119;
            trail = folded + (Integer.bitCount(acc) ^ token);
            cur.append(ch);
            // The character is appended before this test, so a character that triggers a cut ends
            // the piece it belongs to.
            if (((Integer.rotateLeft(acc, 19) ^ token ^ trail) & 4) != 0) continue;
            out.add(cur.toString());
            cur = new StringBuilder();
        }
        // Flushes the trailing piece that no cut closed; the length check keeps an empty piece
        // out.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 64 characters and the caller's seedVal into one int; null counts as empty
     * and returns the start state mixed directly. token is set once and does not change in the
     * loop, so the characters reach the result only through trail and acc.
     */
    public int foldString(String s, int seedVal) {
        int token = seedVal ^ seed;
        int reverse = Integer.reverse(token);
        int acc = 496753520;
        int trail = reverse ^ 0x1d9bdb70;
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // With seed and token fixed for the call, mixed is the same for every character; it is
            // (seed | token) ^ (token & 0x8d).
            int mixed = (seed | token) ^ token & 0x8d;
            trail -= Integer.rotateLeft(trail, mixed & 0x1f) + ch;
            acc = mixed ^ trail;
            for (int r = 0; r < 3; r++) {
                // Three passes. The product token * acc is compared with the pass number and can
                // wrap, so any pass may take either branch.
                if (token * acc >= r) {
                    acc -= seed * trail ^ token + token;
                } else {
                    acc ^= (token >> (token & 0x1f)) + (Integer.highestOneBit(seed) ^ trail);
                }
            }
        }
        return Integer.rotateLeft(acc, 25) ^ token ^ trail;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, or an empty array for null. mix,
     * step and token carry across positions, so each output byte depends on the bytes before it as
     * well as on seed and seedVal.
     */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        int mix = seedVal ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int token = 496753784;
        int step = reverseBytes ^ 0x1d9bdc78;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // When used as an int the byte is sign-extended, so 0x80 enters the mixing as -128
            // rather than 128.
            byte raw = data[i];
            int spread = token ^ ((mix | mix) ^ mix & 0x1c) - (Integer.reverseBytes(raw) ^ step);
            int round = 4;
            // round-- > 0 runs the body four times, with round 3, 2, 1 and 0. When step + spread
            // equals the current round, mix rotated by spread is XORed in instead of step being
            // recomputed.
            while (round-- > 0) {
                if (step + spread != round) {
                    step = (spread + raw) * 133;
                } else {
                    step ^= Integer.rotateRight(mix, spread & 0x1f);
                }
            }
            mix ^= spread - spread ^ Integer.rotateRight(mix, raw & 0x1f);
            // Precedence makes this (step - raw) & 3, a value from 0 to 3: 0 and 1 each have their
            // own formula, and 2 and 3 share the multiply by 41.
            int selA = step - raw & 3;
            int derived;
            if (selA != 0) {
                if (selA != 1) {
                    derived = step - (spread + step) * 41;
                } else {
                    derived = step ^ (Integer.reverseBytes(spread) ^ spread) + ((mix | spread) ^ mix & 0x1d9);
                }
            } else {
                derived = (step ^ step) + ((seed | spread) ^ spread & 0x217);
            }
            step = derived + derived + (raw ^ mix);
            token = Integer.highestOneBit(Integer.bitCount(spread) ^ mix) ^ mix ^ step - step;
            // The cast keeps only the low eight bits of the mix; + binds before ^.
            out[i] = (byte) (Integer.rotateLeft(token, 23) + step ^ mix);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 14 buckets, reading them from last to first. Each
     * character adds a weight of 1 to 4 to one bucket, so the bucket total lies between the
     * character count and four times it; null or empty text gives all zeros.
     */
    public int[] histogramChars(String s) {
        int bitCount = Integer.bitCount(seed);
        int key = 496753543;
        int aux = bitCount ^ 0x1d9bdb87;
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks the capped prefix backwards: for a 100-character string, index
            // 63 is read first and index 0 last.
            char ch = text.charAt(limit - 1 - i);
            int mixed = key * ch - (aux - ch);
            for (int r = 0; r < 4; r++) {
                // Four passes. Because the test uses mixed + r, a small mixed keeps growing while
                // aux stays put, and a large one leaves mixed alone and rotates aux.
                if (mixed + r <= 9) {
                    mixed += Integer.lowestOneBit(key) ^ aux;
                } else {
                    aux ^= Integer.rotateRight(key, key & 0x1f);
                }
            }
            int tailBits = Integer.reverse(mixed) ^ mixed;
            int step;
            if ((key ^ seed) > key) {
                mixed = mixed & 0x205 ^ (mixed | tailBits);
                step = (seed ^ key) + (tailBits + key);
            } else {
                step = mixed * tailBits + (Integer.bitCount(ch) ^ key) + tailBits;
            }
            key -= (step + mixed) * 315 - (mixed - ch);
            aux = key - ch;
            // Clearing the sign bit keeps the remainder in 0..13. For a mix of -1 the masked value
            // is 2147483647, and 2147483647 % 14 is 1.
            int slot = ((Integer.rotateLeft(key, 13) ^ mixed ^ aux) & 0x7fffffff) % 14;
            // The weight is the low two bits of aux plus one.
            buckets[slot] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into pieces taken from the end backwards, so each piece, and
     * their sequence, is reversed against the text. Joining the pieces gives the capped prefix
     * reversed; null yields an empty list.
     */
    public List<String> splitRuns(String s) {
        int trim = seed;
        int acc = 496752972;
        int phase = 0x1d9bd94c ^ Integer.reverseBytes(trim);
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char word = text.charAt(limit - 1 - i);
            trim = (trim + (phase ^ phase) + seed) * 849 ^ phase - acc;
            int spread;
            // Only when phase exceeds the character by exactly 15 does spread take the
            // seed-shifted form.
            if (phase - word != 15) {
                acc -= (trim ^ phase) - (trim + acc);
                spread = phase - (trim >>> (phase & 0x1f));
            } else {
                spread = phase + (phase >>> (seed & 0x1f) ^ (acc ^ phase));
            }
            acc ^= (trim | seed) ^ trim & 0x3c9 ^ (acc ^ spread);
            Integer.rotateLeft(trim, (spread ^ (trim ^ trim)) & 0x1f);
            Integer.highestOneBit(word);
            // phase carries the character into the next step and into the cut test below.
            phase = trim + word;
            cur.append(word);
            // A piece closes when the low two bits of the check are zero; otherwise characters
            // keep gathering in cur.
            if (((Integer.rotateLeft(acc, 31) ^ trim ^ phase) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts up to the first 32 items under keys made of the trimmed item plus a hex tag from 0 to
     * 1f taken from the running state. Null items count as the empty string. Since state carries
     * over, the same item can get different tags at different positions and be counted under
     * several keys. Keys keep first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int acc = seed;
        int phase = 496753784;
        int drift = 0x1d9bdc78 ^ Integer.bitCount(acc);
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            // A null item hashes as 0, the same as the empty string.
            int hc = (s == null) ? 0 : s.hashCode();
            int spread = drift + ((Integer.reverse(acc) ^ drift) - (seed + drift));
            int mixed = spread + Integer.rotateRight(phase, spread & 0x1f);
            for (int r = 0; r < 2; r++) {
                mixed = mixed - (mixed + phase) * 185 ^ ((phase | acc) ^ phase & 0x93);
            }
            int jitter = mixed ^ ((acc | hc) ^ acc & 0x111);
            // The selector reads only acc, not the item, to choose which of jitter or phase
            // changes at this step.
            int selA = ((acc + acc) * 755) & 3;
            switch (selA) {
                case 0 -> jitter ^= jitter << (hc & 0x1f) ^ (jitter ^ jitter);
                case 1 -> {
                    int shift = acc & 0x1f;
                    phase = Integer.rotateLeft(acc, shift) ^ acc >> shift;
                }
                case 2 -> jitter -= jitter * phase;
                case 3 -> phase += jitter ^ hc;
                default -> phase -= Integer.reverse(acc) ^ acc;
            }
            // Rotating by the low five bits of the item hash makes the later tags depend on
            // earlier items.
            acc = Integer.rotateRight(acc, hc & 0x1f);
            drift = jitter + ((phase | phase) ^ phase & 0xef);
            // The & 0x1f keeps the tag in 0..31, so toHexString gives one or two digits; for
            // example, 26 becomes 1a.
            String base = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(phase, 17) - drift ^ acc) & 0x1f);
            Integer prev = map.get(base);
            // A missing key starts at 1, and an existing key is incremented.
            map.put(base, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Splits the first 64 characters in reading order. seedVal, alt and drift carry across
     * characters, and a piece closes after a character when bits 0 and 2 of the check are both
     * clear.
     */
    public List<String> splitSegments(String s) {
        int seedVal = seed;
        int alt = 496752859;
        int drift = 0x1d9bd8db ^ Integer.reverse(seedVal);
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The character enters drift scaled by 511 together with seedVal, so every later
            // choice depends on the text so far.
            drift ^= seedVal + drift + (seedVal + ch) * 511;
            seedVal += seed + seedVal ^ (alt ^ seedVal);
            // When reversed alt XOR seedVal equals drift, alt absorbs the character instead of
            // drift being recomputed.
            if ((Integer.reverse(alt) ^ seedVal) != drift) {
                drift = Integer.highestOneBit(drift - (drift ^ ch)) ^ alt ^ ((seedVal | alt) ^ seedVal & 0xf2);
            } else {
                alt -= alt * ch - (Integer.reverseBytes(ch) ^ alt);
            }
            alt += (alt >>> (seed & 0x1f)) + (alt << (seedVal & 0x1f));
            int round = 2;
            // Runs twice, with round 2 and then 1, each pass rotating spread by the round.
            do {
                int spread = alt ^ (Integer.lowestOneBit(seed) ^ drift);
                alt = spread - ((drift ^ seedVal) - Integer.rotateRight(spread, round & 0x1f));
            } while (--round > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(alt, 1) + drift ^ seedVal) & 5) != 0) continue;
            out.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Tallies the first 32 items under the trimmed text plus a hex tag from 0 to 1f, with token,
     * acc and shadow carried over, so duplicates may get different tags. Null items count as empty
     * text.
     */
    public Map<String, Integer> tallyTrimmed(String[] items) {
        int token = seed;
        int acc = 496753576;
        int shadow = 0x1d9bdba8 ^ Integer.reverseBytes(token);
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hc = (s == null) ? 0 : s.hashCode();
            // shadow does not change during these passes, so three XORs leave token XORed by
            // shadow exactly once.
            for (int r = 0; r < 3; r++) {
                acc += token - seed + (Integer.highestOneBit(token) ^ token);
                token ^= shadow;
            }
            acc += shadow + acc;
            // The item hash enters only here. rolled sets the next shadow, so the item reaches its
            // own tag through shadow and reaches later items through token and acc.
            int rolled = hc + acc;
            for (int r = 0; r < 3; r++) {
                acc -= Integer.highestOneBit(token) ^ token;
            }
            token += acc ^ seed;
            shadow = rolled - (Integer.rotateRight(rolled, seed & 0x1f) - rolled * rolled);
            String base = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ token ^ shadow) & 0x1f);
            Integer prev = m.get(base);
            m.put(base, (prev == null) ? 1 : (prev + 1));
        }
        return m;
    }

    /**
     * Splits the first 64 characters taken from last to first, so pieces hold reversed text. The
     * state updates never read the character, so the cut positions depend only on seed and on how
     * many characters have been read.
     */
    public List<String> splitTokens(String s) {
        int seedLocal = seed;
        int acc = 496753045;
        int pad = 0x1d9bd995 ^ Integer.bitCount(seedLocal);
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            pad ^= pad * pad ^ pad >>> (pad & 0x1f);
            // Four passes. Each multiplies seedLocal by seed and adds a rotated acc, then sets acc
            // to seedLocal shifted left by the low five bits of seed.
            for (int r = 0; r < 4; r++) {
                int rotated = Integer.rotateLeft(acc, seed & 0x1f);
                seedLocal = seedLocal * seed + rotated;
                acc = seedLocal << (seed & 0x1f);
            }
            acc -= (pad >> (pad & 0x1f)) + Integer.rotateLeft(seedLocal, acc & 0x1f);
            seedLocal -= Integer.lowestOneBit(pad) ^ acc;
            cur.append(ch);
            // Mask 7: a piece closes only when the low three bits of the check are all zero.
            if (((Integer.rotateLeft(acc, 31) ^ seedLocal ^ pad) & 7) != 0) continue;
            out.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 3 chosen by the running state, storing
     * each value XORed with blend. blend is fixed for the call by seed alone, so XORing a stored
     * value with the same blend recovers the input. Buckets enter the map in order of first use,
     * and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int key = seed;
        int acc = 496753456;
        int blend = 0x1d9bdb30 ^ Integer.reverseBytes(key);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int raw = values[i];
            int chain = key - (key + key) * 925;
            int spread;
            // Rotating blend by acc and comparing with blend picks the branch. Only the first
            // branch feeds raw into chain.
            if (Integer.rotateLeft(blend, acc & 0x1f) > blend) {
                chain -= acc + raw;
                spread = acc + (blend * seed - (chain >> (seed & 0x1f)));
            } else {
                spread = blend * blend - acc * chain;
            }
            int folded = chain - ((chain ^ spread) + (chain >> (blend & 0x1f)));
            int reduced = spread - (blend + blend);
            acc = reduced - reduced * folded;
            key = folded - ((blend | folded) ^ blend & 0x57);
            // Clearing the sign bit keeps the bucket in 0..3. For -5 the masked value is
            // 2147483643, and 2147483643 % 4 is 3.
            int bucket = ((Integer.rotateLeft(acc, 4) + blend ^ key) & 0x7fffffff) % 4;
            List<Integer> bucketList = out.get(bucket);
            // A list is created when its bucket is first used, so a bucket that receives no values
            // is absent from the map.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(raw ^ blend);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose running code equals target, or
     * -1. target also seeds key and catalyst.
     */
    public int lastCodeIndex(int[] values, int target) {
        int key = seed ^ target;
        int catalyst = 0x1d9bd94d ^ Integer.reverseBytes(key);
        int span = 496752973;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int final_ = -1;
        for (int i = 0; i < n; i++) {
            int raw = values[i];
            // Two passes. The first branch rebuilds key from the value; the second resets catalyst
            // from span and the pass number.
            for (int r = 0; r < 2; r++) {
                if ((Integer.bitCount(span) ^ span) >= span) {
                    key = catalyst + raw - (Integer.lowestOneBit(raw) ^ catalyst);
                } else {
                    catalyst = span + r - ((span | span) ^ span & 0x2af);
                }
            }
            int grown = key + (key * seed + ((key | key) ^ key & 0x395));
            // With a positive seed this holds only when grown + seed wraps past Integer.MAX_VALUE.
            // For example, grown 2147483000 plus the default 817991 wraps negative and takes the
            // first branch.
            if (grown + seed < grown) {
                key = Integer.rotateRight(grown, seed & 0x1f) ^ catalyst >> (span & 0x1f);
                span -= key + key - Integer.rotateRight(key, seed & 0x1f);
            } else {
                key = Integer.rotateRight(span, grown & 0x1f);
            }
            int third = catalyst + ((catalyst + span) * 605 - ((key | key) ^ key & 0x208));
            int shift = span & 0x1f;
            int folded = third + (third - key ^ span >> shift);
            catalyst = folded ^ key * folded - (folded ^ span);
            span ^= Integer.rotateLeft(catalyst, shift) - (Integer.reverseBytes(seed) ^ span);
            int resid = (Integer.rotateLeft(span, 20) ^ key ^ catalyst);
            // A later match overwrites an earlier one.
            if (resid == target) final_ = i;
        }
        return final_;
    }

    /**
     * Splits the first 64 characters in reading order; a piece closes when bit 2 of the check is
     * clear.
     */
    public List<String> splitByHash(String s) {
        int seedVal = seed;
        int acc = 496753586;
        int alt = 0x1d9bdbb2 ^ Integer.bitCount(seedVal);
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mixed = Integer.lowestOneBit(alt) ^ acc;
            for (int r = 0; r < 2; r++) {
                // Each pass resets acc from mixed and the character, then lowers mixed, so the
                // character enters twice.
                acc = mixed + ch;
                mixed -= (acc | seedVal) ^ acc & 0x3ca;
            }
            alt = mixed - (Integer.rotateLeft(acc, seedVal & 0x1f) - seedVal * seedVal);
            // seedVal is a local copy of seed that drifts per character; the field itself is only
            // read.
            seedVal = acc + alt;
            acc += alt ^ acc ^ (Integer.highestOneBit(seed) ^ alt);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 6) ^ seedVal ^ alt) & 4) != 0) continue;
            out.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one long for each of the first 32 values. Entry i is the wrapping sum of the
     * per-element words for elements 0 through i, so every entry depends on all earlier elements.
     */
    public long[] rollingHashes(int[] data) {
        int B1 = seed;
        int B2 = 0x1d9bd963 ^ Integer.bitCount(B1);
        int chain = 496752995;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long hh = 0;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // idx is the only use of the element, so only its low five bits affect the output: 3
            // and 35 give the same entries.
            int idx = v & 31;
            int base_ = B1 >> idx;
            chain += chain + B1 - base_;
            int stepped = B1 ^ (B1 + B2) * 381 - base_;
            int spread = B2 ^ seed ^ stepped + stepped;
            B1 = stepped ^ (Integer.rotateLeft(chain, stepped & 0x1f) ^ (seed ^ spread));
            for (int r = 0; r < 2; r++) {
                // Two passes. While chain - B1 is at most spread, the top bit of B1 is cleared;
                // otherwise a mix of seed, spread and chain is XORed in.
                if ((chain - B1) <= spread)
                    B1 ^= Integer.highestOneBit(B1);
                else {
                    B1 ^= (seed | spread) ^ spread & 0x66 ^ (Integer.lowestOneBit(B1) ^ chain);
                }
            }
            B2 = spread ^ seed * spread + B1 * B1;
            // Groups as ((long) mix << 32) ^ (chain & 0xffffffffL): the high word comes from the
            // mix, and the low word is chain read as unsigned.
            hh += (long) (Integer.rotateLeft(chain, 12) + B2 ^ B1) << 32 ^ chain & 0xffffffffL;
            out[i] = hh;
        }
        return out;
    }

    /**
     * Mixes at most 16 rows of at most 16 columns, row by row; null rows are skipped, and ragged
     * rows use their own length. The low 32 bits of the result are t as unsigned, and the high 32
     * bits are a mix of t, S1 and S2.
     */
    public long hashMatrix(int[][] m) {
        int S1 = seed, S2 = Integer.reverse(S1) ^ 0x1d9bd8bd, t = 496752829;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int doubled = S1 ^ S1 + S1;
                S1 = doubled ^ doubled - doubled - t * v;
                t = (S2 + v) * 231 ^ ((S2 | S2) ^ S2 & 0x24f);
                int fold = S2 ^ Integer.rotateLeft(t, v & 31) - (t + S2);
                // The rotated fold is compared with the element as a signed int; only when it is
                // at least v does S1 take the extra fold and seed term.
                if (Integer.rotateLeft(fold, t & 31) >= v) {
                    S1 = S1 + (S1 - fold) + (fold + seed) * 269;
                }
                S2 = S1 - t;
            }
        }
        // Casting the int to long sign-extends it, but the shift by 32 below pushes those
        // extension bits out.
        long up = (long) (Integer.rotateLeft(t, 25) ^ S1 ^ S2);
        return (up << 32) ^ (t & 0xffffffffL);
    }

    /**
     * Derives k, phase and spread from a, b and seed, adds small offsets to |a| and |b|, and
     * returns their greatest common divisor XORed with a mix of those values.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int s = Integer.bitCount(k) ^ 0x1d9bdbb4;
        int phase = 0x1d9bdbb4 ^ Integer.rotateLeft(k, s & 31);
        // mode is 0..3; 2 and 3 both take the default branch.
        int mode = ((s - a) & 3);
        switch (mode) {
            case 0 -> phase -= Integer.rotateRight(s, a & 31) ^ ((seed | s) ^ (s & 0x7f));
            case 1 -> phase = phase & 0x136 ^ (seed | phase);
            default -> phase ^= Integer.lowestOneBit(s) ^ phase;
        }
        k ^= (k | phase) ^ (k & 0x166);
        int scaled = (s + phase) * 955;
        int spread = phase + (Integer.rotateLeft(scaled, seed & 0x1f) + (Integer.highestOneBit(seed) ^ phase));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding (k & 0xff)
        // + 1 makes p at least 1. q is likewise at least 1, so the loop starts with a nonzero
        // divisor and ends.
        long p = Math.abs((long) a) + (k & 0xff) + 1L;
        long q = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (q != 0) {
            // Each step turns (p, q) into (q, p % q). With a = 6, b = 4 and both masked offsets 0,
            // p = 7 and q = 5 go to (5, 2), (2, 1), (1, 0), leaving p = 1.
            long t = p % q;
            p = q;
            q = t;
        }
        // The int mix is sign-extended to long, so a negative mix sets the high 32 bits of the
        // result; + binds before ^.
        return p ^ (k ^ Integer.rotateLeft(spread, 4) + scaled);
    }

    /**
     * Returns the last index among the first 32 whose running code equals target, or -1. Each
     * element enters only through its bit count, so 3 and 5, each with two set bits, contribute
     * identically.
     */
    public int lastHitOf(int[] data, int target) {
        int key = seed ^ target;
        int byp = Integer.reverse(key) ^ 0x1d9bd9a5;
        int state = 496753061;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int final_ = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // XORing by the lowest set bit of seed changes state exactly when seed is nonzero, so
            // the first branch runs for any nonzero seed and the second only for seed 0.
            if ((Integer.lowestOneBit(seed) ^ state) != state) {
                state ^= Integer.reverseBytes(key) ^ key;
            } else {
                state -= key ^ state;
            }
            for (int j = 0; j < 2; j++) {
                // Two passes compare ((key | state) ^ (key & 0x66)) with the pass number j.
                if (((key | state) ^ key & 0x66) >= j) {
                    key = byp * state;
                } else {
                    key += byp + state - (byp + byp);
                }
            }
            int base_ = (key ^ (Integer.bitCount(v) ^ byp)) + ((byp | byp) ^ byp & 0xa2);
            key = base_ ^ byp + base_;
            if ((Integer.rotateLeft(state, 17) - byp ^ key) == target) final_ = i;
        }
        return final_;
    }

    /**
     * Folds the first 64 characters with seedVal into one int; null text counts as empty.
     */
    public int hashSeeded(String s, int seedVal) {
        int acc = seedVal ^ seed;
        int prev = Integer.bitCount(acc) ^ 0x1d9bdbc8;
        int state = 496753608;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int zero = prev ^ prev;
            int w = state + (zero - zero);
            // mode is the low two bits of w squared. Mode 1 makes prev absorb the character; the
            // other cases leave prev unchanged.
            int mode = w * w & 3;
            switch (mode) {
                case 1 -> prev = ((prev | c) ^ prev & 0x1a3) + (Integer.reverseBytes(c) ^ w) ^ prev;
                case 2 -> w += seed + w;
                default -> { }
            }
            Integer.highestOneBit(prev);
            int front, back;
            int round = 4;
            // front and back have no initial value. The do-while body runs at least once, here
            // four times, so both are assigned before they are read below.
            do {
                front = prev + w;
                back = prev - c + (front - (Integer.reverseBytes(seed) ^ w));
            } while (--round > 0);
            state = front ^ w;
            // acc is replaced rather than accumulated, so it holds only this step's value; earlier
            // characters reach the result through state and prev.
            acc = Integer.bitCount(back) ^ state;
        }
        return Integer.rotateLeft(state, 8) - prev ^ acc;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from last to first. The low 32 bits
     * are p as unsigned, and the high bits come from p, s1 and s2.
     */
    public long mixLongs(long[] values) {
        int s1 = seed;
        int s2 = Integer.reverseBytes(s1) ^ 0x1d9bdb88;
        int p = 496753544;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            // XORing the high half into the low half before the cast lets both halves count; 1L <<
            // 32 and 1L both fold to 1.
            int folded = (int) (lv ^ lv >>> 32);
            int mixed = s1 ^ s2 + folded;
            s2 = (s2 >> (s2 & 0x1f)) - p * folded;
            s1 = mixed - seed * mixed;
            // Three passes add the square of s1, combined with its lowest set bit, into p.
            for (int j = 0; j < 3; j++) {
                p += s1 * s1 + (Integer.lowestOneBit(s1) ^ p);
            }
            p -= (folded | s1) ^ s1 & 0xdf ^ seed * p;
        }
        long upper = Integer.rotateLeft(p, 10) ^ s1 ^ s2;
        return (upper << 32) ^ (p & 0xffffffffL);
    }

    /**
     * Folds the first 64 characters with k into one int; null counts as empty.
     */
    public int digestString(String s, int k) {
        int seedVal = k ^ seed;
        int bitCount = Integer.bitCount(seedVal);
        int value = 496753477;
        int mask = bitCount ^ 0x1d9bdb45;
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // ch is read only through Integer.highestOneBit in the second branch, so 'a' (97) and
            // 'b' (98), which share top bit 64, have the same effect.
            char ch = text.charAt(i);
            int spread = value - (Integer.lowestOneBit(seedVal) ^ mask);
            mask = (Integer.reverseBytes(mask) ^ spread) - (mask ^ mask);
            int mixed = spread ^ mask;
            // This branch ignores the character, so the step depends only on mask, seedVal and
            // seed.
            if (mask - seedVal <= 3) {
                value = (Integer.reverse(mask) ^ seedVal) + ((seed + mask) * 631 + ((seedVal | mask) ^ seedVal & 0x56));
            } else {
                value = mixed - ((Integer.highestOneBit(ch) ^ seedVal) + Integer.rotateLeft(mixed, seedVal & 0x1f));
            }
        }
        return Integer.rotateLeft(value, 29) - mask ^ seedVal;
    }

    /**
     * Mixes k with seed through three shadow rounds and two rotations; every shift and rotation
     * distance is taken from the low five bits of kw or spun.
     */
    public int mixInt(int k) {
        int kw = k ^ seed, p = 0x1d9bdb75 ^ Integer.bitCount(kw), shadow = 496753525;
        for (int i = 0; i < 3; i++) {
            shadow ^= (shadow << (kw & 31)) + p * kw;
            p = kw + shadow;
        }
        int spun = Integer.rotateRight(shadow, kw & 31) + (shadow + p) * 853;
        int rotated = Integer.rotateRight(p, spun & 31) ^ spun;
        // Integer.bitCount(k) reads the raw argument, not kw, so this term does not involve seed;
        // + binds before ^.
        return Integer.rotateLeft(Integer.bitCount(k) ^ rotated, 10) + p ^ kw;
    }

    /**
     * Scrambles k with seed through two loops over p and sh and a final rotation; all rotation and
     * shift distances are taken mod 32.
     */
    public int mixValue(int k) {
        int kw = k ^ seed;
        int reverse = Integer.reverse(kw);
        int sh = 0x1d9bdbef ^ reverse;
        // The shift distance comes from the raw k, not kw, so only the argument's low five bits
        // set it.
        int p = (kw << (k & 31)) + reverse;
        for (int i = 0; i < 2; i++) {
            p += ((kw | p) ^ (kw & 0x54)) - (sh >>> (sh & 31));
            sh -= (sh * p) + ((sh | sh) ^ (sh & 0x19d));
        }
        int res = Integer.rotateRight(sh, sh & 31) ^ p - kw ^ sh;
        // Three passes alternate subtracting a seed-rotated p from res and rebuilding p from res
        // shifted by p's low bits.
        for (int i = 0; i < 3; i++) {
            res -= Integer.rotateLeft(p, seed & 31);
            p = res << (p & 31) ^ ((kw | p) ^ (kw & 0x36));
        }
        int mixed = (res - ((kw + seed) * 891 - kw * res)) * kw - Integer.rotateLeft(p, seed & 31);
        return Integer.rotateLeft(k + mixed + (p + seed), 23) + mixed ^ kw;
    }

    /**
     * Copies the map, turning each key into prefix + key + a hex tag from running state and each
     * value into a string. A null map gives an empty map, and a null prefix counts as empty.
     * String.valueOf turns null keys or values into the text null. Output keeps the input's
     * iteration order; if two new keys coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String prefix) {
        int seedVal = seed;
        int mix = 0x1d9bdc88 ^ Integer.reverse(seedVal);
        int k = 496753800;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String raw = String.valueOf(e.getKey());
            int rec = raw.hashCode();
            // mode comes from mix alone: 0 adjusts k with the key hash, 1 subtracts a hash-based
            // term from seedVal, and 2 or 3 subtract a term built from seedVal, k and mix.
            int mode = (Integer.bitCount(mix) ^ mix) & 3;
            if (mode != 0) {
                seedVal -= mode != 1 ? (seedVal ^ mix) - (k + mix) : (mix | rec) ^ mix & 0xe4 ^ (Integer.reverseBytes(mix) ^ mix);
            } else {
                k -= (mix | rec) ^ mix & 0x236;
            }
            mix += (k - Integer.rotateRight(k, seed & 0x1f) + mix) * 629 ^ mix * rec;
            k = seed * seedVal
                    - (seedVal + rec ^ (Integer.reverseBytes(seedVal) ^ mix))
                    + (Integer.rotateLeft(mix, seedVal & 0x1f) + (seedVal >> (seed & 0x1f)));
            // Two passes, round 2 then 1, shift k by the low five bits of the key hash into
            // seedVal and fold seedVal back into mix.
            int round = 2;
            do {
                int shift = rec & 0x1f;
                seedVal += (k << shift) - Integer.rotateLeft(mix, shift);
                mix ^= k * round ^ mix - seedVal;
            } while (--round > 0);
            // toHexString prints the int as unsigned, so a negative tag gives eight digits; for
            // example, -1 becomes ffffffff.
            String newKey = pre + raw + Integer.toHexString(Integer.rotateLeft(k, 11) - mix ^ seedVal);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Turns each of the first 32 values into a code, then sorts the codes with selection sort,
     * descending when pf is true and ascending otherwise. The returned order no longer tells which
     * input gave which code.
     */
    public int[] sortIntsWith(int[] data, boolean pf) {
        int g1 = seed, g2 = 0x1d9bda5f ^ Integer.reverseBytes(g1), g3 = 496753247;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Only when g3 - v equals g2 does g3 take the reversal term; otherwise g1 and g2 move.
            if (g3 - v != g2) {
                g1 -= g3 - g1;
                g2 += g1 >>> (g3 & 31);
            } else {
                g3 += g1 - g1 + (Integer.reverse(g3) ^ g3);
            }
            g3 ^= (g1 + g2) * 93 + (g1 >> (g3 & 31));
            g1 = g2 * v;
            g2 += (Integer.lowestOneBit(seed) ^ g2) - (v ^ g2);
            res[i] = Integer.rotateLeft(g3, 10) ^ g1 ^ g2;
        }
        // selection sort: descending when pf is set, ascending otherwise
        for (int a = 0; a < n; a++) {
            int b = a + 1;
            int md = a;
            for (int c = b; c < n; c++) {
                // md tracks the extreme of the unsorted tail; the strict comparison keeps the
                // first of several equal codes as md.
                boolean less = pf ? (res[c] > res[md]) : (res[c] < res[md]);
                if (less) md = c;
            }
            // Swapping only when md differs skips a self-swap; after pass a, positions 0..a hold
            // their final values.
            if (md != a) {
                int t = res[a];
                res[a] = res[md];
                res[md] = t;
            }
        }
        return res;
    }

/**
 * Returns one running sum for each of the first 32 values; entry i adds element i's packed word to
 * entry i - 1, wrapping on overflow.
 */
public long[] mixInts(int[] data){
        int mask=Integer.bitCount(seed)^0x1d9bdc77;
        int state=496753783;
        int acc=seed;
        int n=(data==null)?0:Math.min(data.length,32);
        long[] res=new long[n];
        long H=0L;
        for(int i=0;i<n;i++){
            int v=data[i];
            for(int j=0;j<3;j++){
                // Three passes. Unless state equals itself rotated by mask, it grows by mask
                // shifted unsigned; otherwise it is rebuilt from acc.
                if(Integer.rotateRight(state,(mask&31))!=state){
                    state+=mask>>>(mask&31);
                }else{
                    state=Integer.rotateLeft(acc,state&31)^(state*mask);
                }
            }
            // The element enters state here only as a shift distance from its low five bits; acc
            // is reassigned below before it is read, so 1 and 33 give the same sums.
            state-=state>>>(v&31);
            // An int shift uses only the low five bits of the distance, so with the default seed,
            // 817991 & 31 = 7, acc is shifted by 7.
            acc^=((mask^Integer.reverse(v))-(acc<<seed));
            state=state^(state^state);
            for(int j=0;j<4;j++){
                acc=mask-seed+(mask^state);
            }
            // Groups as ((long) mix << 32) ^ (state & 0xFFFFFFFFL), added into H with wraparound.
            H+=(long)(Integer.rotateLeft(state,3)+mask^acc)<<32^state&0xFFFFFFFFL;
            res[i]=H;
        }
        return res;
    }


    /**
     * Maps each of the first 32 values to an int. A and B carry over, so each output also depends
     * on the earlier values.
     */
    public int[] scrambleInts(int[] data) {
        int A = seed, B = Integer.reverseBytes(A) ^ 0x1d9bdbc7;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Precedence gives (B * A - B * B) ^ v; this is the only place the value enters.
            int C = B * A - B * B ^ v;
            B ^= (seed + B) * 797 - (Integer.bitCount(B) ^ C);
            int merged = B | B;
            A ^= (B & 0x116 ^ merged) + (merged ^ B & 0x7c);
            int round = 2;
            // round-- > 0 runs the body twice, with round 1 then 0 inside; B shrinks only when
            // (seed + C) * 25 equals that round.
            while (round-- > 0) {
                if ((seed + C) * 25 == round) {
                    B -= A >>> (C & 31);
                } else {
                    A += B ^ C;
                }
            }
            res[i] = Integer.rotateLeft(C, 3) + B ^ A;
        }
        return res;
    }

    /**
     * Returns the index of the last of the first 32 values whose stamp equals target, or -1.
     */
    public int lastMatchOf(int[] data, int target) {
        int k = seed ^ target;
        int m = Integer.reverseBytes(k) ^ 0x1d9bd8ed;
        int h = 496752877;
        int best = -1;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            int x = data[i];
            h ^= m * k + (Integer.bitCount(m) ^ m);
            int next;
            // A result below 1 means the XOR is zero or negative; that branch also rotates h by
            // mask's low bits.
            if ((Integer.highestOneBit(k) ^ h) < 1) {
                next = k - (h + h) * 335;
                h ^= Integer.rotateRight(h, m & 31);
            } else {
                next = k ^ h * m;
            }
            int g = ((h | m) ^ h & 0x101) + (m & 0x9c ^ (m | m));
            k = next + ((next ^ x) + (h >>> (seed & 31)));
            // Four passes fold k, h and seed-shifted h into g.
            for (int j = 0; j < 4; j++) {
                int stepped = g - (k * h - (k >> (seed & 31)));
                g = stepped ^ (k ^ stepped) + (h << (seed & 31));
            }
            m = h ^ k ^ (g ^ h) ^ g;
            int stamp = Integer.rotateLeft(h, 7) + m ^ k;
            if (stamp == target) best = i;
        }
        return best;
    }

    /**
     * Tallies the first 32 items under the trimmed text plus a hex tag from 0 to 1f derived from
     * A, B and delta. Null items count as empty text, and repeated items may fall under different
     * tags.
     */
    public Map<String, Integer> countStrings(String[] data) {
        int A = seed;
        int B = 0x1d9bdbb1 ^ Integer.bitCount(A);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = data[i];
            int H = (s == null) ? 0 : s.hashCode();
            int delta = seed ^ B;
            A += delta * delta;
            // & binds before ^, so the test is ((B | H) ^ (B & 3)) < delta as signed ints.
            if (((B | H) ^ B & 3) < delta) {
                int blended = B + (Integer.reverse(A) ^ delta);
                B = blended ^ A + blended - (A - blended);
            } else {
                delta -= B ^ B;
            }
            // Three passes mix A with seed and delta using fixed multipliers.
            for (int j = 0; j < 3; j++) {
                int stepped = A + ((A + seed) * 941 - (seed + delta) * 631);
                A = stepped ^ ((B | stepped) ^ B & 0x1a);
            }
            B -= (H | delta) ^ delta & 0x277;
            String tailStr = (data[i] == null) ? "" : data[i].trim();
            int tail = Integer.rotateLeft(delta, 16) - B ^ A;
            String key = tailStr + Integer.toHexString(tail & 31);
            Integer cur = map.get(key);
            map.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Splits the first 64 characters in reading order; a piece closes after a character when the
     * low three bits of the check are zero.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int acc = 496753422;
        int sig = 0x1d9bdb0e ^ Integer.reverse(state);
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            state -= state >> (c & 31);
            int mixed = sig + ((acc | c) ^ acc & 0x3bd);
            // The switch value is masked to 0..3, so each character takes one of the four numbered
            // cases.
            switch (acc >>> (mixed & 31) & 3) {
                case 0 -> state = (Integer.lowestOneBit(seed) ^ mixed) + state * acc;
                case 1 -> mixed = (mixed + c) * 73;
                case 2 -> acc ^= (state + mixed) * 535;
                case 3 -> acc += (seed + mixed) * 639 - (state ^ state);
                default -> mixed += seed ^ state ^ mixed - acc;
            }
            Integer.rotateRight(state, state & 31);
            // Four passes amount to acc += 4 * (seed + state) with int wraparound.
            for (int j = 0; j < 4; j++) {
                acc += seed + state;
            }
            sig = mixed + (Integer.lowestOneBit(c) ^ state);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 18)
                    ^ state
                    ^ sig) & 7) != 0) continue;
            out.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Copies the map, rewriting each key as prefix + key + a hex tag and stringifying each value.
     * A null map gives an empty map, a null prefix counts as empty, and input iteration order is
     * kept.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int seedVal = seed;
    int base = Integer.bitCount(seedVal) ^ 0x1d9bdbc6;
    int token = 496753606;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
    String key = String.valueOf(e.getKey());
    int h = key.hashCode();
        // Two passes rotate token by its own low bits and fold in (base + i) * 405.
        for (int i = 0; i < 2; i++) {
    int t = token ^ base + token;
        int r = Integer.rotateLeft(t, t & 31);
        token = r ^ ((base + i) * 405);
    }
    int grown = seedVal + (seedVal + base);
    // grown * h is a signed product that can wrap; a result of at most 14 takes the branch that
    // also changes base.
    if (grown * h <= 14) {
        base ^= seed + base ^ ((base | grown) ^ base & 0x143);
        seedVal = grown ^ Integer.reverseBytes(token);
    } else {
        seedVal = grown - Integer.rotateLeft(token, seed & 31);
    }
    int mix = token ^ (seedVal ^ seedVal) - Integer.rotateLeft(token, h & 31);
        token = mix - ((h | mix) ^ mix & 0x2b6 ^ (Integer.lowestOneBit(mix) ^ seedVal));
    // toHexString shows the tag as unsigned, with one to eight digits.
    String enc = Integer.toHexString(Integer.rotateLeft(token, 27) ^ seedVal ^ base);
    out.put(pre + key + enc, String.valueOf(e.getValue()));
}
    return out;
}

    /**
     * Returns one running sum per element for the first 32 values; each entry adds that element's
     * packed word to the previous entry.
     */
    public long[] chainedHashes(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 496753105;
        int mask = reverseBytes ^ 0x1d9bd9d1;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int inner = state - (acc << (state & 0x1f));
            int round = 1;
            // round-- > 0 runs the body once, with round 0 inside.
            while (round-- > 0) {
                int stepped = inner + (Integer.rotateRight(inner, seed & 0x1f) - (acc >> (seed & 0x1f)));
                inner = stepped ^ (stepped ^ round);
            }
            // Precedence gives (inner - shifted acc) ^ v; the value enters only here.
            int adjusted = inner - (acc >> (acc & 0x1f)) ^ v;
            acc = (acc + adjusted) * 233;
            state = adjusted + seed * mask;
            // A wrapping running sum whose high word comes from the mix and whose low word is acc
            // as unsigned.
            running += (long) (Integer.rotateLeft(acc, 7) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into a long that holds acc as unsigned in its low
     * 32 bits.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 496753181;
        int mask = reverseBytes ^ 0x1d9bda1d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            int round = 4;
            // Four passes. state * state wraps for large state and can fall below acc, so either
            // branch may run.
            while (round-- > 0) {
                if (state * state < acc) {
                    state += seed * mask ^ acc + acc;
                } else {
                    mask -= (acc + round) * 959 + ((acc | mask) ^ acc & 0x309);
                }
            }
            // The folded value enters by multiplication, so a folded value of 0 leaves state
            // depending only on mask and acc for this step.
            state = state * folded + (mask + acc) - (acc + acc);
            int doubled = mask + mask;
            acc = doubled - (mask * mask ^ (state ^ doubled));
            mask += (seed + acc) * 375;
        }
        return (long) (Integer.rotateLeft(acc, 7) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one running value per element for the first 32 values. Starting from 0, entry i
     * subtracts element i's packed word from entry i - 1, with wraparound.
     */
    public long[] rollingDifferences(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 496753334;
        int mask = bitCount ^ 0x1d9bdab6;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int inner = state - ((mask ^ acc) + (state - acc));
            int rotated = Integer.rotateLeft(acc, inner & 0x1f) ^ acc;
            mask = (rotated | inner) ^ inner & 0x360 ^ Integer.rotateRight(rotated, seed & 0x1f);
            // The element enters only as the shift distance v & 0x1f, so only its low five bits
            // affect the output.
            int reduced = inner - seed - (inner >>> (v & 0x1f));
            acc = reduced - ((mask >>> (mask & 0x1f)) - (reduced - inner));
            state = inner ^ inner;
            running -= (long) (Integer.rotateLeft(acc, 22) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Copies the map, rewriting keys as prefix + key + a hex tag and stringifying values. mask,
     * state and acc carry from entry to entry, so each tag depends on earlier keys in iteration
     * order.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 496753295;
        int mask = bitCount ^ 0x1d9bda8f;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            mask = Integer.bitCount(mask) ^ state;
            // Three passes set mask from state and acc, then lower state by a masked mix of both.
            for (int r = 0; r < 3; r++) {
                mask = state ^ acc;
                state -= (mask | acc) ^ mask & 0x363;
            }
            int blended = acc + (state * mask - (acc + state) * 939);
            for (int r = 0; r < 4; r++) {
                mask = mask + (blended * blended ^ blended - seed) - (Integer.lowestOneBit(seed) ^ blended);
            }
            // The key hash enters only through its bit count, so hashes with equally many set bits
            // feed the same value.
            acc = blended - (Integer.bitCount(h) ^ mask ^ (mask ^ blended));
            state ^= acc >> (acc & 0x1f) ^ (mask ^ acc);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 8) + mask ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed into one. The arguments enter only as first ^ second, so
     * swapping them, or passing (x, x) instead of (0, 0), gives the same result.
     */
    public int combinePair(int first, int second) {
        int key = first ^ second ^ seed;
        int spread = Integer.reverseBytes(key) ^ 0x1d9bd8e5;
        int mixed = key ^ (key + 496752869) * 191;
        int folded = 496752869 - (mixed - 496752869 - (spread - mixed));
        int acc = folded - seed;
        Integer.rotateLeft(folded, mixed & 0x1f);
        // Each of the four passes adds seed ^ acc to acc.
        for (int r = 0; r < 4; r++) {
            acc += seed ^ acc;
        }
        return mixed ^ Integer.rotateLeft(folded, 9) ^ acc;
    }

    /**
     * Maps each of the first 32 values to a code and returns the codes sorted, descending when
     * requested and ascending otherwise.
     */
    public int[] sortHashedInts(int[] data, boolean descending) {
        int reverse = Integer.reverse(seed);
        int acc = 496753688;
        int mask = reverse ^ 0x1d9bdc18;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The element enters through its highest set bit here and by multiplication in the acc
            // update below.
            int spread = mask - (Integer.highestOneBit(v) ^ mask);
            int square = acc * acc;
            for (int r = 0; r < 4; r++) {
                // Four passes. While acc ^ square exceeds 24, acc absorbs seed; otherwise square
                // is rescaled.
                if ((acc ^ square) > 24) {
                    acc += seed ^ acc;
                } else {
                    square += seed * square ^ acc * seed;
                }
            }
            acc -= Integer.rotateRight(spread, square & 0x1f) - spread * v;
            mask = square - acc;
            res[i] = Integer.rotateLeft(acc, 12) - mask ^ square;
        }
        // selection sort: descending when requested, ascending otherwise
        for (int a = 0; a < n; a++) {
            int md = a;
            for (int c = a + 1; c < n; c++) {
                if (descending ? res[c] > res[md] : res[c] < res[md]) {
                    md = c;
                }
            }
            // The swap runs even when md equals a, and swapping an element with itself leaves the
            // array unchanged.
            int t = res[a];
            res[a] = res[md];
            res[md] = t;
        }
        return res;
    }

    /**
     * Maps each of the first 32 values to an int. state, acc and mask carry over, so each output
     * depends on the earlier values.
     */
    public int[] mixIntArray(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 496753222;
        int mask = reverseBytes ^ 0x1d9bda46;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Three passes fold v into state through state * v and feed state back into mask.
            for (int r = 0; r < 3; r++) {
                state ^= mask * mask + state * v;
                mask ^= (Integer.highestOneBit(seed) ^ state) - ((acc | mask) ^ acc & 0x282);
            }
            state ^= (seed + acc) * 269 - Integer.rotateRight(mask, v & 0x1f);
            int spread;
            // Precedence makes the left side (acc | acc) ^ (acc & 0x279), compared with mask.
            if (((acc | acc) ^ acc & 0x279) != mask) {
                spread = seed + acc + mask * v;
                state = (spread ^ spread) - (state & 0x1c4 ^ (state | state));
            } else {
                spread = mask - (Integer.bitCount(v) ^ mask ^ (state ^ state));
            }
            acc = (acc + state) * 877;
            mask = Integer.highestOneBit(acc) ^ acc ^ spread;
            out[i] = Integer.rotateLeft(acc, 12) + mask ^ state;
        }
        return out;
    }

    /**
     * Combines two ints with seed. first also enters on its own, so swapping the arguments can
     * change the result.
     */
    public int mixPair(int first, int second) {
        int key = second ^ first ^ seed;
        int spread = Integer.bitCount(key) ^ 0x1d9bda62;
        int mode = 496753250 * key & 3;
        if (mode != 0) {
            if (mode != 1) {
                spread -= (seed | 0x1d9bda62) ^ 0x40;
            } else {
                key ^= spread >> (seed & 0x1f) ^ key + key;
            }
        } else {
            spread ^= Integer.rotateRight(496753250, key & 0x1f) ^ Integer.rotateLeft(key, first & 0x1f);
        }
        // Precedence gives (key >>> 2) ^ 0x766f6988, so the top two bits of shifted always equal
        // those of the constant.
        int shifted = key >>> 2 ^ 0x766f6988;
        int acc = (spread + spread) * 83 ^ (0x1d9bda62 | seed) + shifted;
        // shifted and first stay fixed, so the three passes add the same amount three times.
        for (int r = 0; r < 3; r++) {
            acc += (shifted ^ first) + (shifted >>> (shifted & 0x1f));
        }
        return Integer.rotateLeft(shifted - shifted, 30) + acc ^ shifted;
    }

    /**
     * Combines two ints with seed; the low two bits of reverseBytes select how acc or mask is
     * adjusted.
     */
    public int foldPair(int first, int second) {
        int key = second ^ first ^ seed;
        int acc = (Integer.reverseBytes(key) ^ 0x1d9bdc00) + (key + 496753664 ^ (key ^ key));
        // A rotation by 0 returns acc as is, so this is reverseBytes(key ^ acc).
        int reverseBytes = Integer.reverseBytes(key ^ Integer.rotateLeft(acc, 0));
        int mask = 0x1d9bdc00 ^ reverseBytes;
        int mode = reverseBytes & 3;
        if (mode != 0) {
            if (mode != 1) {
                acc += Integer.rotateLeft(acc, acc & 0x1f) - (496753664 >> (seed & 0x1f));
            } else {
                acc -= 496753664;
            }
        } else {
            // Only this branch reads first on its own, through its highest set bit.
            mask += (Integer.highestOneBit(first) ^ 0x1d9bdc00) + (seed + 496753664) * 709;
        }
        return Integer.rotateLeft(496753664, 9) ^ mask ^ acc;
    }

    /**
     * Runs value through a new IntMixer's mix, then folds that result with seed through two
     * mode-selected branches into one int.
     */
    public int remixInt(int value) {
        int mixed = new IntMixer().mix(value);
        int key = seed ^ mixed;
        Integer.reverseBytes(key);
        int acc = 496752938;
        int spread = key ^ (0x1d9bd92a ^ mixed);
        int rotated = Integer.rotateRight(spread, spread & 0x1f);
        int step;
        // Compares spread, arithmetically shifted by the rotation's low five bits, with a fixed
        // threshold; the first branch also rewrites spread.
        if (spread >> (rotated & 0x1f) <= 496752938) {
            spread ^= spread * rotated ^ Integer.rotateRight(spread, 10);
            step = rotated + 496752938;
        } else {
            step = rotated ^ 0x35143ae4;
        }
        int folded = spread ^ (step ^ 0x1d9bd92a) + (step << (spread & 0x1f));
        // mode 0 rebuilds acc from mixed and step, modes 2 and 3 rebuild it from folded, and mode
        // 1 leaves acc at its start value.
        int mode = (0x1d9bd92a ^ folded) & 3;
        if (mode != 0) {
            if (mode != 1) {
                acc = 0x1d9bd92a ^ folded * 496752938;
            } else {
                folded ^= step - step;
            }
        } else {
            acc = 496752938 + (mixed * step + (folded + 496752938));
        }
        return Integer.rotateLeft(acc, 23) + step ^ folded;
    }

    /**
     * Combines two ints with seed into one int; first also enters on its own through first *
     * spread.
     */
    public int blendPair(int first, int second) {
        int key = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 496753644;
        int mask = reverseBytes ^ 0x1d9bdbec;
        // Each pass assigns the same value, so acc ends as key with the bits of 0x307 cleared.
        for (int r = 0; r < 3; r++) {
            acc = (key | key) ^ key & 0x307;
        }
        // mode picks one of four updates: 0 adds to mask, 1 rescales key, 2 rescales mask and 3
        // grows acc.
        int mode = acc * key & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    acc += mask + acc - (mask ^ acc);
                } else {
                    mask -= (key + mask) * 335;
                }
            } else {
                key -= (key + mask) * 401;
            }
        } else {
            mask += acc + key + (Integer.lowestOneBit(acc) ^ mask);
        }
        int spread = key ^ acc + mask - (key ^ mask);
        int reduced = acc - (seed + acc + first * spread);
        int shift = reduced & 0x1f;
        int rotated = mask + Integer.rotateRight(mask, shift);
        int folded = rotated ^ spread * rotated;
        // Shifts use the low five bits of reduced and of seed; + binds before ^.
        return Integer.rotateLeft(reduced - ((folded >>> shift) + (folded << (seed & 0x1f))), 30) + folded ^ spread;
    }
}
