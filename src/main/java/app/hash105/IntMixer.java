/*
 * Scrambles ints, longs, doubles, bytes, strings, string arrays and string maps, with every result
 * driven by the arguments plus the public state field. No method assigns state or any other field,
 * so calls are independent and repeatable. The same state and arguments give the same output in
 * any call order, apart from seedRound, which also depends on HashMixer2's mixIntAlt. Each method
 * seeds a few local int accumulators from state and fixed constants, then walks its input, capped
 * at 32 elements or 64 characters, updating them per element. From those accumulators it emits a
 * value, bucket weight, character, cut point or key suffix. Null arrays, strings, maps and
 * prefixes are treated as empty rather than throwing.
 */
package app.hash105;

import app.hash88.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing routines over ints, strings, arrays and maps. */
public final class IntMixer {
    /**
     * Read by every method and assigned by none, so changing it from outside changes all later
     * results, and two instances with equal state give equal outputs (seedRound aside).
     */
    public int state = 107113;
    public final long salt;

    public IntMixer() {
        salt = 307991667L;
    }

    /**
     * Combines two ints with state into one, with all arithmetic wrapping modulo 2^32 without
     * error. left is added again in folded while right enters only through the opening XOR, so
     * swapping the arguments can change the result. Either branch leaves spread and mixed ready
     * for the same closing fold.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ state;
        int bits = Integer.bitCount(mixed) ^ 0x125b9754;
        int spread;
        // The & 0x1f masks here and throughout keep shift and rotate counts in 0..31, the same
        // range Java itself uses for int shifts.
        if (307992404 >>> (bits & 0x1f) > bits) {
            spread = (mixed + 307992404) * 495 + (bits ^ mixed);
            mixed ^= (Integer.highestOneBit(state) ^ 0x125b9754) - (mixed - 307992404);
        } else {
            spread = Integer.rotateLeft(mixed, state & 0x1f) ^ (bits + mixed) * 813;
        }
        int folded = (state ^ mixed) + (307992404 + left);
        int shifted = folded + (spread >> (folded & 0x1f));
        int tail = mixed - (spread + mixed ^ shifted >>> (shifted & 0x1f));
        return Integer.rotateLeft(shifted, 27) - (spread + spread * tail) ^ tail;
    }

    /**
     * Copies source into a new map whose keys are prefix + original key + a hex suffix and whose
     * values are the originals as strings. local, checksum and noise carry from one entry to the
     * next, so a suffix depends on every entry iterated before it. The same contents iterated in
     * another order give different keys. A null key or value becomes the text "null" through
     * String.valueOf.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int local = state;
        int checksum = 307992563;
        int noise = Integer.bitCount(local) ^ 0x125b97f3;
        // LinkedHashMap keeps output entries in source iteration order. If two entries derive the
        // same key, the later put replaces the earlier value and the result has fewer entries than
        // source.
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            if ((local ^ local) >= 1) {
                checksum = Integer.highestOneBit(state) ^ noise;
            } else {
                local -= local >> (noise & 0x1f);
            }
            int zero = local ^ local;
            // The key's hash supplies the unsigned shift of local, so keys with different hashes
            // move checksum by different amounts.
            checksum = (noise & 0x2f2 ^ (noise | local) ^ checksum) - (local >>> (h & 0x1f));
            local -= Integer.bitCount(checksum) ^ checksum;
            noise = zero ^ h * checksum;
            // toHexString prints the suffix as unsigned hex without leading zeros, 1 to 8 digits.
            // For example, a suffix value of 26 prints as 1a and -1 prints as ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(checksum, 16) - noise ^ local), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to the first 64 character positions of s over 16 counters and returns them; a
     * null or empty string returns 16 zeros. Each position adds a weight from 1 to 4 to exactly
     * one bucket, so the counters sum to between n and 4n.
     */
    public int[] tallyCharsSixteen(String s) {
        int local = state;
        int seed = 307992030;
        int mixed = Integer.reverseBytes(local) ^ 0x125b95de;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are processed; longer strings are cut silently, and the
        // same cap appears in every string method here.
        int n = Math.min(s.length(), 64);
        int[] acc = new int[16];
        for (int index = 0; index < n; index++) {
            s.charAt(index);
            int current = state;
            mixed = (mixed << (current & 0x1f)) - (current ^ seed);
            for (int rounds = 1; rounds > 0; rounds--) {
                if (mixed >> (mixed & 0x1f) == mixed) {
                    seed = local * mixed;
                } else {
                    mixed = state * seed;
                }
            }
            int diff = local ^ state;
            int doubled = seed + seed;
            int folded = diff ^ doubled * 891;
            seed += doubled * 221;
            local = folded - (folded + mixed) * 135;
            // Masking with 0x7fffffff clears the sign bit before % 16, so the index stays in 0..15
            // even when the mixed value is negative. For example, -1 becomes 2147483647, which
            // lands in bucket 15. The weight is (mixed & 3) + 1, so mixed = 6 adds 3.
            acc[((Integer.rotateLeft(seed, 24) - mixed ^ local) & 0x7fffffff) % 16] += (mixed & 3) + 1;
        }
        return acc;
    }

    /**
     * Maps up to the first 32 ints to an array of the same length; null gives an empty array. Each
     * output depends on its input and on the accumulators left by all earlier elements. Changing
     * one element can change its output and every later one, while earlier outputs stay the same.
     */
    public int[] scrambleInts(int[] values) {
        int local = state;
        int seed = 307992137;
        int mixed = Integer.reverseBytes(local) ^ 0x125b9649;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // local * local wraps in int arithmetic, so a large local can overflow to a small or
            // negative product and take this branch.
            if (local * local < 26) {
                seed -= value * mixed ^ local * mixed;
                mixed += Integer.reverse(local) ^ local;
            } else {
                mixed ^= (value + seed) * 325 ^ mixed >> (value & 0x1f);
            }
            int folded = local - ((seed >>> (seed & 0x1f)) - (mixed + mixed) * 125);
            seed -= mixed >>> (mixed & 0x1f);
            int spread = folded ^ seed - folded;
            local = spread + (seed >> (spread & 0x1f) ^ (seed + spread) * 701);
            // Java evaluates - before ^, so this is (rotateLeft(seed, 27) - mixed) ^ local.
            out[index] = Integer.rotateLeft(seed, 27) - mixed ^ local;
        }
        return out;
    }

    /**
     * Folds one int with state. An opening path is chosen by comparing reversed ^ value with value
     * as signed ints, then one of four spread or square updates by the low two bits of a mask.
     * Everything wraps, and the result combines spread rotated by 19 with result and square.
     */
    public int foldInt(int value) {
        int mixed = state ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x125b97c3;
        int result;
        if ((reversed ^ value) > value) {
            mixed = (mixed + 307992515) * 593;
            result = reversed ^ mixed * reversed - ((reversed | value) ^ reversed & 0x2a6);
        } else {
            result = reversed - (mixed - value - Integer.rotateLeft(307992515, 3));
        }
        Integer.rotateLeft(mixed, mixed & 0x1f);
        int spread = 307992515 - 307992515 * value;
        int square = result << (spread & 0x1f) ^ result * result;
        int local = state;
        // & 3 limits branch to 0..3, selecting one of the four updates below.
        int branch = ((spread | local) ^ spread & 0x28b) & 3;
        if (branch == 0) {
            spread += square - spread;
        } else if (branch == 1) {
            square = spread - spread - (Integer.reverse(local) ^ spread);
        } else if (branch == 2) {
            spread ^= local + square;
        } else if (branch == 3) {
            spread += (result | result) ^ result & 0x92;
        } else {
            result -= (spread ^ value) - (spread >> (value & 0x1f));
        }
        return Integer.rotateLeft(spread, 19) - result ^ square;
    }

    /**
     * Counts up to the first 32 items in first-seen order, under keys made of the trimmed item
     * plus a hex tag. The tag comes from accumulators that mix in each item's hash and carry
     * across positions. Equal items at different positions can therefore get different tags and
     * separate keys, sharing a count only when their tags match.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int local = state;
        int seed = 307992497;
        int mixed = Integer.reverse(local) ^ 0x125b97b1;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            // Null items hash as 0 instead of throwing, and count under the empty string plus a
            // tag.
            int hash = item == null ? 0 : item.hashCode();
            int sum = local + seed;
            int current = state;
            int folded = seed + (sum ^ mixed * current);
            int spread = folded - (mixed - (mixed + folded)) + (mixed ^ mixed);
            seed = spread - (local << (current & 0x1f) ^ (spread + hash) * 793);
            local = local + (seed * mixed - Integer.rotateLeft(local, mixed & 0x1f)) ^ (hash + mixed) * 961;
            mixed -= seed >>> (state & 0x1f);
            // & 0x1f limits the tag to 0..31, so the suffix is 0 through 1f; a tag of 26 turns "
            // apple " into apple1a. Trimming happens before the tag is added, so items differing
            // only in outer whitespace can share a key.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 3) + mixed ^ local) & 0x1f);
            // Read, increment and write keep a running count; a first sighting stores 1.
            Integer previous = out.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            out.put(key, tally);
        }
        return out;
    }

    /**
     * Reverses the first 64 characters of s and cuts the reversed text into pieces where the
     * accumulators say. Each character is appended before the cut test, so no piece is empty.
     * Joining the pieces gives the reversed prefix: "abc" always rejoins to "cba". Null or empty
     * input returns an empty array.
     */
    public String[] splitReversed(String s) {
        int local = state;
        int seed = 307992608;
        int mixed = Integer.reverse(local) ^ 0x125b9820;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < n; index++) {
            // Indexing from n - 1 down to 0 walks the kept prefix backwards, so a 100-character
            // string has characters 0..63 reversed, not its last 64.
            char c = s.charAt(n - 1 - index);
            int step;
            if (local - seed < local) {
                step = mixed ^ Integer.rotateLeft(mixed, seed & 0x1f) - state * mixed;
                local += (Integer.highestOneBit(local) ^ step) + step * step;
            } else {
                step = mixed + (seed - seed);
            }
            mixed = local + c - (step & 0x32f ^ (step | step));
            int rotated = Integer.rotateRight(mixed, seed & 0x1f);
            local -= mixed - state;
            seed = rotated ^ rotated + local - (local ^ local);
            current.append(c);
            // Cuts after this character when bit 1 of the derived value is clear.
            if (((Integer.rotateLeft(seed, 13) ^ local ^ mixed) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no cut closed; the length check avoids adding an empty
        // string.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to the first 32 longs into one long. Each value is first reduced to an int by
     * XORing its high and low halves; for example, 0x0000000100000002 folds to 3, so values whose
     * halves XOR alike contribute alike. local is replaced from that fold each step, while seed
     * advances by an amount driven by state and local.
     */
    public long foldLongs(long[] values) {
        int local = state;
        int seed = Integer.reverse(local) ^ 0x125b96bd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int mixed = local ^ (Integer.reverse(folded) ^ local ^ (Integer.reverse(local) ^ local)) ^ (state ^ 0x125b96bd);
            int spread = mixed ^ (folded ^ mixed ^ mixed + seed);
            local = spread ^ (spread ^ 0x125b96bd ^ (307992253 + spread) * 473);
            for (int round = 0; round < 2; round++) {
                seed += (307992253 << (local & 0x1f)) - state * 307992253;
            }
        }
        // Precedence makes this (high << 32) ^ (307992253 & 0xffffffffL). The shift clears the low
        // half, so the low 32 bits of the result are those of the constant and only the high 32
        // bits vary with the input.
        return (long) (Integer.rotateLeft(307992253, 30) ^ local ^ seed) << 32 ^ 307992253 & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32, from the bytes, value and state; null data gives
     * an empty array. value enters only through the starting prev, so the same data under two
     * values can differ from the first byte on.
     */
    public byte[] mixBytes(byte[] data, int value) {
        int prev = value ^ state;
        int seed = 307992221;
        int lane = Integer.reverseBytes(prev) ^ 0x125b969d;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = data[index];
            // b is a signed byte widened to int, so bytes 0x80..0xFF arrive negative and set all
            // high bits of lane | b. & 3 then selects one of four updates.
            int branch = ((lane | b) ^ lane & 0x16e) & 3;
            if (branch == 0) {
                seed += state;
            } else if (branch == 1) {
                lane ^= lane ^ lane ^ (Integer.lowestOneBit(state) ^ seed);
            } else if (branch == 2) {
                prev = (prev ^ lane) + (seed >> (state & 0x1f));
            } else if (branch == 3) {
                seed -= Integer.lowestOneBit(b) ^ prev;
            } else {
                seed = prev - lane;
            }
            int spread = prev + ((seed | prev) ^ seed & 0xde);
            lane -= seed ^ spread;
            prev = spread + (lane - lane) - (Integer.lowestOneBit(state) ^ lane);
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(seed, 3) - lane ^ prev);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by k / (|mixed| + 1), with k in 1..128. The factor is
     * always positive, so signs are kept, zero stays zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int local = state;
        int seed = 307992409;
        int mixed = Integer.reverse(local) ^ 0x125b9759;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 pattern survive the cast. For 1.0, whose
            // pattern is 0x3FF0000000000000, bits is 0, so values differing only in their high
            // bits feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int rounds = 2; rounds > 0; rounds--) {
                seed += (local ^ bits) - Integer.rotateRight(seed, state & 0x1f);
                local += Integer.reverseBytes(seed) ^ local;
            }
            int sum = local + (seed + bits);
            mixed = (mixed ^ (mixed >> (local & 0x1f)) + (mixed + seed)) + (sum ^ sum);
            seed ^= Integer.bitCount(bits) ^ seed;
            local = seed - mixed + ((state | mixed) ^ mixed & 0x3d0);
            // Casting mixed to double before Math.abs keeps the divisor positive:
            // Math.abs(Integer.MIN_VALUE) on an int stays negative, but as a double it is
            // 2147483648.0. The divisor is therefore always at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(seed, 12) ^ local ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 items in first-seen order, under the trimmed item plus a hex tag from 0 to
     * 1f; null items count under the empty string plus a tag. The tag comes from accumulators
     * advanced by state at every position.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int local = state;
        int seed = 307992446;
        int mixed = Integer.reverseBytes(local) ^ 0x125b977e;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }
            int sum = local + (state + mixed + (mixed ^ local));
            local = sum ^ (seed + sum) * 471;
            // Three inner rounds, with next running 2, 1 and 0, compare mixed shifted by state
            // against next to choose whether seed or local moves.
            for (int rounds = 3; rounds > 0; rounds--) {
                int next = rounds - 1;
                int live = state;
                if (mixed >>> (live & 0x1f) != next) {
                    seed += (live | mixed) ^ mixed & 0x268;
                } else {
                    local ^= seed * next;
                }
            }
            int current = state;
            mixed += local + current - (mixed - current);
            seed ^= ((current | mixed) ^ mixed & 0x132) + (local << (local & 0x1f));
            // Same key scheme as countStrings, with a rotation of 30 instead of 3.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 30) + mixed ^ local) & 0x1f);
            Integer previous = out.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            out.put(key, tally);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, in forward order, over 13 counters, each position adding a
     * weight of 1 to 4. The character code enters seed through local | c, so the buckets depend on
     * the text as well as on state.
     */
    public int[] tallyChars(String s) {
        int local = state;
        int seed = 307992211;
        int mixed = Integer.reverse(local) ^ 0x125b9693;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] acc = new int[13];
        for (int index = 0; index < n; index++) {
            char c = s.charAt(index);
            int current = state;
            mixed -= (seed >>> (current & 0x1f)) - ((current | mixed) ^ mixed & 0x300);
            for (int rounds = 2; rounds > 0; rounds--) {
                mixed += local ^ local;
                seed += seed + mixed;
            }
            int diff = seed - (local + mixed);
            int folded = (mixed + mixed) * 231 + (diff & 0x3a1 ^ (diff | diff));
            seed = folded - (((local | c) ^ local & 0x92) - ((local | folded) ^ local & 0x42));
            // With 13 buckets the index is the non-negative value % 13; for example, 100 lands in
            // bucket 9.
            acc[((Integer.rotateLeft(seed, 24) + mixed ^ local) & 0x7fffffff) % 13] += (mixed & 3) + 1;
        }
        return acc;
    }

    /**
     * Hashes up to the first 64 characters of s, read last to first, into an int keyed by both
     * seed and state. A null or empty string skips the loop and returns a value built from the
     * starting accumulators alone.
     */
    public int hashStringSeeded(String s, int seed) {
        int rolling = seed ^ state;
        int h = 307991740;
        int lane = Integer.reverse(rolling) ^ 0x125b94bc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int index = 0; index < n; index++) {
            char c = s.charAt(n - 1 - index);
            // next is built from h and lane before this character, and lane then takes the
            // character code, so each character reaches the following step through both.
            int next = h + (state + h - lane * h);
            lane = c + next;
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if ((rolling ^ remaining) >= rolling) {
                    next = rolling - state;
                } else {
                    rolling = rolling & 0x269 ^ (rolling | remaining);
                }
            }
            h = next - (Integer.rotateRight(lane, state & 0x1f) ^ (Integer.reverse(state) ^ rolling));
            // Three rounds either shift lane right by rolling's low five bits or fold h into
            // rolling, depending on whether lowestOneBit(lane) ^ rolling is below 30.
            for (int round = 0; round < 3; round++) {
                if ((Integer.lowestOneBit(lane) ^ rolling) < 30) {
                    lane += lane >>> (rolling & 0x1f);
                } else {
                    rolling ^= Integer.reverseBytes(h) ^ h;
                }
            }
        }
        return Integer.rotateLeft(h, 30) + lane ^ rolling;
    }

    /**
     * Straight-line mix of one int with state, with no branches or loops; bits = state ^ value is
     * XORed in again at the end.
     */
    public int mixValue(int value) {
        int bits = state ^ value;
        int seed = 0x125b9679 ^ Integer.bitCount(bits);
        int mask = seed & 0xe5 ^ (seed | value);
        int spread = mask - state - Integer.rotateRight(mask, 0);
        int local = state;
        int folded = spread ^ (mask + local) * 687 + mask * mask;
        int diff = folded ^ folded - value;
        int scaled = (diff + value) * 7 - ((value | mask) ^ mask & 0xb);
        int combined = scaled + (Integer.reverse(local) ^ diff ^ scaled - diff);
        return Integer.rotateLeft(combined - (bits * combined ^ Integer.rotateLeft(diff, state & 0x1f)), 13) + diff ^ bits;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived value equals needle,
     * or -1 when none does or values is null. The loop has no break, so a later match overwrites
     * an earlier one. The compared value comes from accumulators fed by every element, so a match
     * does not require values[index] to equal needle.
     */
    public int indexOfMatch(int[] values, int needle) {
        int mixed = state ^ needle;
        int seed = 307991840;
        int lane = Integer.reverseBytes(mixed) ^ 0x125b9520;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int index = 0; index < count; index++) {
            int bits = values[index];
            Integer.rotateLeft(mixed, state & 0x1f);
            mixed = (Integer.reverseBytes(lane) ^ seed) - lane * seed;
            // & 3 on the product gives 0..3 even when the product is negative, because the mask
            // also drops the sign bit.
            int branch = (seed + bits) * 977 & 3;
            if (branch == 0) {
                mixed ^= (state + lane) * 47;
            } else if (branch == 1) {
                mixed ^= Integer.reverse(bits) ^ lane;
            } else if (branch == 2) {
                seed += Integer.lowestOneBit(seed) ^ mixed;
            } else if (branch == 3) {
                seed += mixed * seed ^ mixed + mixed;
            } else {
                seed = Integer.rotateRight(mixed, bits & 0x1f) ^ (Integer.highestOneBit(state) ^ mixed);
            }
            seed -= bits + lane ^ (Integer.bitCount(mixed) ^ mixed);
            if ((Integer.rotateLeft(seed, 6) - lane ^ mixed) == needle) {
                hit = index;
            }
        }
        return hit;
    }

    /**
     * Turns up to the first 64 characters, read last to first, into the same number of characters
     * in 32..95, which is space through underscore in ASCII.
     */
    public String toPrintable(String s) {
        int running = state;
        int checksum = 307992189;
        int mixed = Integer.reverseBytes(running) ^ 0x125b967d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char c = s.charAt(n - 1 - index);
            int high = checksum - (Integer.highestOneBit(c) ^ checksum);
            int spread = (mixed ^ high) + (high + running) * 149;
            int scaled = running - spread * running;
            mixed ^= ((spread | mixed) ^ spread & 0xb4) - Integer.rotateLeft(mixed, 1);
            int folded = scaled ^ mixed + scaled - (scaled ^ c);
            running = folded ^ Integer.rotateLeft(folded, state & 0x1f) - Integer.rotateRight(spread, spread & 0x1f);
            checksum = mixed + mixed - ((c | mixed) ^ mixed & 0x297);
            // & 0x3f gives 0..63 and + 32 shifts that to 32..95; for example, 1 becomes 33, the
            // character '!'.
            out.append((char) (((Integer.rotateLeft(checksum, 25) - mixed ^ running) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Passes value through a HashMixer2 built on each call, then mixes the result with state.
     * value reaches the result only through mixIntAlt, whose output feeds bits, spread and the
     * final rotation amount.
     */
    public int seedRound(int value) {
        int mixedInput = new HashMixer2().mixIntAlt(value);
        int bits = state ^ mixedInput;
        int seed = 307992376;
        int local = state;
        int spread = (Integer.bitCount(bits) ^ 0x125b9738) + ((bits | mixedInput) ^ bits & 0x11 ^ (307992376 + local) * 463);
        int shifted = bits - (spread >> (local & 0x1f));
        // Two rounds either grow shifted or advance seed by spread rotated by its own low bits,
        // depending on whether shifted - seed equals spread.
        for (int rounds = 2; rounds > 0; rounds--) {
            if (shifted - seed == spread) {
                shifted += Integer.rotateRight(shifted, spread & 0x1f) + ((shifted | shifted) ^ shifted & 0x356);
            } else {
                seed += Integer.rotateRight(spread, spread & 0x1f);
            }
        }
        return Integer.rotateLeft(seed - (Integer.rotateLeft(shifted, mixedInput & 0x1f) ^ shifted * seed), 12) ^ shifted ^ spread;
    }

    /**
     * Cuts the first 64 characters of s, in order, into tokens, cutting after a character when the
     * low two bits of the derived value are zero. No token is empty, and joining the tokens gives
     * back the kept prefix: "hello" always rejoins to "hello". Null or empty input returns an
     * empty list.
     */
    public List<String> splitTokens(String s) {
        int local = state;
        int pos = 307992211;
        int lane = Integer.bitCount(local) ^ 0x125b9693;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char c = s.charAt(index);
            int step = pos ^ (pos >> (pos & 0x1f)) + lane * pos;
            for (int rounds = 1; rounds > 0; rounds--) {
                int current = state;
                if (((local | current) ^ local & 0x3a6) == 1) {
                    step = lane * c ^ (current ^ lane);
                } else {
                    lane = (step | step) ^ step & 0x32d ^ Integer.rotateLeft(local, step & 0x1f);
                }
            }
            int variety = step - (step - local + Integer.rotateRight(local, state & 0x1f));
            pos = variety - (lane * variety + ((local | lane) ^ local & 0x14b));
            lane = (lane + pos) * 175 ^ local + local;
            cur.append(c);
            if (((Integer.rotateLeft(pos, 2) + lane ^ local) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last partial token, if any, so no character is dropped.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Straight-line mix of one int with state. value enters through mixed = state ^ value, again
     * as the shift count applied to mixed, and once more in combined.
     */
    public int mixSingle(int value) {
        int mixed = state ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x125b979f;
        int spread = bits - (Integer.rotateRight(bits, mixed & 0x1f) ^ mixed << (value & 0x1f));
        int folded = mixed - (((0x125b979f | mixed) ^ 0x11a) + (Integer.reverseBytes(mixed) ^ spread));
        int scaled = 307992479 + ((spread + folded) * 535 - (Integer.bitCount(state) ^ 0x125b979f));
        int diff = (Integer.reverseBytes(state) ^ scaled) - (scaled ^ folded);
        int combined = diff + ((value | diff) ^ diff & 0x257 ^ state * scaled);
        return Integer.rotateLeft(scaled, 20) - combined ^ folded;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 4 counters. h is fixed from state
     * before the loop, so every position adds the same weight (h & 3) + 1. With h & 3 = 2 and ten
     * characters, the counters sum to 30.
     */
    public int[] tallyCharsQuad(String s) {
        int local = state;
        int seed = 307991763;
        int h = Integer.reverse(local) ^ 0x125b94d3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] acc = new int[4];
        for (int index = 0; index < n; index++) {
            char c = s.charAt(n - 1 - index);
            // c widens to an int, so reverseBytes moves its two bytes into the top half, in
            // swapped order, before they mix with h.
            local += (seed + (Integer.reverseBytes(c) ^ h) | local) ^ local & 0x288;
            int rotated = Integer.rotateLeft(local, local & 0x1f);
            Integer.bitCount(c);
            for (int round = 0; round < 4; round++) {
                rotated -= local + rotated;
            }
            seed = rotated - ((state | rotated) ^ rotated & 0x18f);
            acc[((Integer.rotateLeft(seed, 13) - h ^ local) & 0x7fffffff) % 4] += (h & 3) + 1;
        }
        return acc;
    }

    /**
     * Spreads up to 64 characters, in forward order, over 13 counters with weights of 1 to 4. The
     * character code enters local at every position and can enter again through the branch
     * updates.
     */
    public int[] tallyCharsThirteen(String s) {
        int local = state;
        int seed = 307992029;
        int mixed = Integer.reverse(local) ^ 0x125b95dd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] acc = new int[13];
        for (int index = 0; index < n; index++) {
            char c = s.charAt(index);
            int step = seed + (((state | mixed) ^ mixed & 0x3c9) - (Integer.bitCount(local) ^ mixed));
            int branch = step - step & 3;
            if (branch == 0) {
                step ^= mixed ^ step;
            } else if (branch == 1) {
                local -= local - state ^ local - c;
            } else if (branch == 2) {
                local ^= step >>> (c & 0x1f);
            } else {
                step ^= Integer.reverse(state);
            }
            local += mixed * c + (mixed + c) * 399;
            seed = step + ((local + step) * 541 + (local - c));
            acc[((Integer.rotateLeft(seed, 13) + mixed ^ local) & 0x7fffffff) % 13] += (mixed & 3) + 1;
        }
        return acc;
    }

    /**
     * Same scaling rule as scaleDoubles, a factor of k / (|mixed| + 1) with k in 1..128, over a
     * different accumulator walk. Signs, zeros, NaN and infinities therefore carry through in
     * kind.
     */
    public double[] rescaleDoubles(double[] values) {
        int local = state;
        int seed = 307992142;
        int mixed = Integer.reverse(local) ^ 0x125b964e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = seed - (Integer.rotateLeft(local, bits & 0x1f) + ((state | seed) ^ seed & 0x345));
            // & 3 picks one of four updates from the step's bit count mixed with mixed.
            int branch = (Integer.bitCount(step) ^ mixed) & 3;
            if (branch == 0) {
                local += Integer.highestOneBit(bits) ^ mixed ^ (mixed ^ local);
            } else if (branch == 1) {
                step -= state * mixed - ((mixed | local) ^ mixed & 0x3d9);
            } else if (branch == 2) {
                step ^= (local ^ step) - (local - mixed);
            } else if (branch == 3) {
                mixed ^= (local >>> (state & 0x1f)) + (mixed ^ mixed);
            } else {
                mixed -= Integer.reverse(local) ^ local;
            }
            int diff = step ^ step - local;
            int rotated = diff ^ (Integer.rotateRight(diff, state & 0x1f) ^ (diff ^ diff));
            mixed += (rotated + local) * 911;
            seed = rotated ^ (state + rotated ^ ((mixed | local) ^ mixed & 0x2e5));
            out[index] = values[index] * (((Integer.rotateLeft(seed, 4) ^ local ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Builds a list whose length is start clamped to 0..64: start -5 gives an empty list, 10 gives
     * ten longs and 100 gives 64. start also seeds the accumulators through state ^ start, so
     * calls with different start can differ in values as well as length.
     */
    public List<Long> generateLongs(int start) {
        int seed = state ^ start;
        int step = 307991906;
        int lane = Integer.reverseBytes(seed) ^ 0x125b9562;
        List<Long> longs = new ArrayList<>();
        int count = Math.min(64, Math.max(0, start));
        for (int index = 0; index < count; index++) {
            // reversedIndex counts down from count - 1 to 0 and enters lane and folded, so each
            // element depends on its distance from the end of the list.
            int reversedIndex = count - 1 - index;
            Integer.reverse(seed);
            for (int round = 0; round < 2; round++) {
                lane += (step + lane) * 115 + (state + step);
            }
            step += seed * step;
            int extra;
            if (Integer.rotateLeft(step, lane & 0x1f) >= 28) {
                seed ^= Integer.reverseBytes(state) ^ seed;
                extra = seed ^ seed;
            } else {
                extra = (step | lane) ^ step & 0x22b;
            }
            lane = lane + extra + (step ^ reversedIndex);
            int folded = seed ^ ((reversedIndex | seed) ^ seed & 0x2ea) - lane * step;
            seed = folded - (step + folded + (state + lane));
            // Packs the mixed int into the high 32 bits and step, read as unsigned, into the low
            // 32 bits; the shift has already cleared the low half, so the XOR just inserts step.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(step, 25) + lane ^ seed) << 32 ^ step & 0xffffffffL));
        }
        return longs;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 10 counters. Each position adds (step
     * & 3) + 1, using step after this character's update, so the weights vary with the text.
     */
    public int[] tallyCharsTen(String s) {
        int seed = 307992520;
        int step = Integer.reverseBytes(state) ^ 0x125b97c8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] acc = new int[10];
        for (int index = 0; index < n; index++) {
            char c = s.charAt(n - 1 - index);
            int local = state;
            int product = step * local;
            int folded;
            if ((Integer.bitCount(local) ^ seed) < product) {
                product = (Integer.reverse(step) ^ seed) - (seed + seed);
                folded = seed - seed + (step + step);
            } else {
                folded = seed - (seed ^ step);
            }
            int high = folded ^ (Integer.highestOneBit(c) ^ step);
            int mask = step & 0x377 ^ (state | step) ^ product - c;
            step = Integer.lowestOneBit(high) ^ high ^ (Integer.lowestOneBit(mask) ^ high);
            int low = mask - (Integer.lowestOneBit(step) ^ mask);
            seed = (high ^ high * step) - ((state | low) ^ low & 0x128);
            acc[((low ^ Integer.rotateLeft(seed, 4) - step) & 0x7fffffff) % 10] += (step & 3) + 1;
        }
        return acc;
    }

    /**
     * Like toPrintable, but reads characters first to last; it emits one character in 32..95 per
     * input character, up to 64.
     */
    public String toPrintableForward(String s) {
        int local = state;
        int seed = 307992018;
        int mixed = Integer.bitCount(local) ^ 0x125b95d2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char c = s.charAt(index);
            int left;
            int right;
            if (mixed << (mixed & 0x1f) >= local) {
                mixed -= (local | mixed) ^ local & 0x14f;
                left = c | mixed;
                right = mixed & 0x256;
            } else {
                left = local | seed;
                right = local & 0x34b;
            }
            seed = local - (seed ^ (left ^ right)) + state * mixed;
            local -= local ^ mixed;
            mixed -= (local + seed) * 445 - (seed + mixed) * 865;
            out.append((char) (((Integer.rotateLeft(seed, 14) ^ local ^ mixed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 derived longs, so out matches
     * the length of the first 32 values, and null gives an empty array. Long addition wraps on
     * overflow without error, so a later total can be smaller than an earlier one.
     */
    public long[] prefixSumLongs(int[] values) {
        int local = state;
        int seed = 307991884;
        int noise = Integer.reverseBytes(local) ^ 0x125b954c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int v = values[index];
            if ((Integer.bitCount(seed) ^ noise) <= 0) {
                Integer.rotateLeft(noise, local & 0x1f);
            } else {
                noise ^= seed * local;
            }
            int sum = state + local;
            int checksum = noise - (noise + noise) * 639;
            // Four rounds choose between two checksum updates by comparing checksum * checksum,
            // which wraps, against sum.
            for (int round = 4; round > 0; round--) {
                if (checksum * checksum <= sum) {
                    checksum = (state + checksum) * 269 - (checksum >> (sum & 0x1f));
                } else {
                    checksum -= (local + sum) * 827;
                }
            }
            noise = (checksum + sum) * 295 - (checksum + local);
            seed = sum + (sum * sum + (v + local) * 461);
            // Precedence makes the added amount (high << 32) ^ (seed & 0xffffffffL): the mixed int
            // fills the top half and seed, read as unsigned, the bottom.
            running += (long) (Integer.rotateLeft(seed, 19) - noise ^ local) << 32 ^ seed & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Same output contract as hashMapKeys: insertion order, prefix + key + hex suffix, values
     * through String.valueOf, and an empty map for a null source. It uses its own accumulator
     * walk, in which the key's hash picks a shift applied to local and noise for each entry.
     */
    public Map<String, String> hashMapEntries(Map<String, String> source, String prefix) {
        int local = state;
        int checksum = 307992637;
        int noise = Integer.bitCount(local) ^ 0x125b983d;
        Map<String, String> translated = new LinkedHashMap<>();
        if (source == null) {
            return translated;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // shift is the hash's low five bits, reused for local >>> shift here and local <<
            // shift in the noise update.
            int shift = h & 0x1f;
            int spread = local + ((local >>> shift) + (local << (noise & 0x1f)));
            if ((Integer.reverse(state) ^ noise) >= h) {
                spread -= (checksum + noise) * 159;
                checksum ^= (Integer.highestOneBit(checksum) ^ checksum) + (state + checksum) * 203;
            } else {
                checksum += checksum - spread;
            }
            int current = state;
            local = spread ^ (spread - current ^ ((spread | current) ^ spread & 0x3a9));
            noise += h * checksum ^ local << shift;
            translated.put(prefix + key + Integer.toHexString(Integer.rotateLeft(checksum, 1) - noise ^ local), String.valueOf(e.getValue()));
        }
        return translated;
    }

    /**
     * Reverses the first 64 characters and cuts the reversed text where bit 0 of the derived value
     * is clear; joining the pieces gives the reversed prefix. The character code multiplies mixed,
     * so a NUL character zeroes that product and leaves only the rotated old mixed.
     */
    public String[] chunkReversed(String s) {
        int local = state;
        int seed = 307992140;
        int mixed = Integer.reverseBytes(local) ^ 0x125b964c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char c = s.charAt(n - 1 - index);
            int step = seed + (local + seed) * 243;
            int spread = local - (Integer.reverse(local) ^ step ^ local * step);
            int shift = step & 0x1f;
            mixed = mixed * c + Integer.rotateRight(mixed, shift);
            seed = state * spread + Integer.rotateRight(mixed, shift) ^ step;
            for (int round = 0; round < 4; round++) {
                spread ^= (seed + spread) * 201 + (seed ^ mixed);
                seed = spread * spread + (state + spread);
            }
            local = (state | mixed) ^ mixed & 0x349;
            int sum = seed + local;
            for (int round = 0; round < 3; round++) {
                mixed -= Integer.bitCount(mixed) ^ local ^ sum * 503;
            }
            current.append(c);
            if (((Integer.rotateLeft(seed, 21) ^ local ^ mixed) & 1) == 0) {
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
     * Scrambles up to the first 32 values, then sorts the scrambled results, so the returned array
     * holds those results rather than the inputs. The order is ascending, or descending when the
     * flag is true, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int local = state;
        int seed = 307991958;
        int drift = Integer.reverse(local) ^ 0x125b9596;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int last = values[index];
            int spread = (seed + local) * 459 ^ local >>> (last & 0x1f);
            int diff = drift - (local + drift + local * local);
            seed = spread ^ state * spread;
            drift = diff + ((Integer.reverseBytes(diff) ^ local) - (state + local));
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (seed + next != local) {
                    drift -= local - state;
                } else {
                    seed -= (drift + local) * 91 ^ (Integer.reverseBytes(local) ^ seed);
                }
            }
            int current = state;
            local = drift + drift + (seed ^ current);
            // & 3 gives 0..3, and branches 2 and 3 share the final update.
            int branch = (seed ^ local) & 3;
            if (branch == 0) {
                seed += (seed ^ last) - drift * drift;
            } else if (branch == 1) {
                seed ^= drift * seed;
            } else {
                local -= (current + drift) * 291;
            }
            out[index] = Integer.rotateLeft(seed, 7) + drift ^ local;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // The strict comparison stops at equal values, so equal results keep their scramble
            // order. With at most 32 elements the insertion sort needs at most 496 comparisons.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to scrambled bytes using value and state; null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int value) {
        int prev = value ^ state;
        int seed = 307992014;
        int lane = Integer.bitCount(prev) ^ 0x125b95ce;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = data[index];
            int low = seed - (Integer.lowestOneBit(b) ^ seed);
            int spread = lane + ((low >> (lane & 0x1f)) + (low - low));
            seed = prev ^ prev ^ (prev + spread) * 141;
            // spread * b wraps in int arithmetic. With b = 0 the product is 0 and 0 <= 0 holds, so
            // zero bytes always take the first path.
            if (spread * b <= b) {
                seed = spread + b ^ Integer.rotateRight(spread, b & 0x1f) ^ seed;
                prev = state + spread;
            } else {
                spread ^= (state + prev) * 365;
            }
            lane = spread ^ (Integer.highestOneBit(b) ^ seed) + (Integer.bitCount(state) ^ spread);
            out[index] = (byte) (Integer.rotateLeft(seed, 4) ^ prev ^ lane);
        }
        return out;
    }

    /**
     * Combines left, right and state into one int. The two inputs first meet through XOR, and left
     * then supplies a shift count, so swapping them can change the result.
     */
    public int mixPairValue(int left, int right) {
        int seed = right ^ left ^ state;
        int step = 307992015;
        int value = Integer.bitCount(seed) ^ 0x125b95cf;
        if (seed * seed != 307992015) {
            value ^= (seed >> (left & 0x1f)) - ((value | value) ^ value & 0x3a4);
            seed -= 307992015 * seed - (307992015 - seed);
        } else {
            step = 307992015 - ((value | 0x125b95cf) ^ value & 0xdd);
        }
        int folded = seed + seed ^ step * state;
        int combined = (value + seed ^ folded * folded ^ (Integer.reverse(folded) ^ folded)) + state;
        return Integer.rotateLeft(folded, 27) + combined ^ seed;
    }

    /**
     * Encodes up to 64 characters, read last to first, into printable characters in 32..95, one
     * per input character. Four inner rounds compare rolling << rounds against rounds to choose
     * between folding c into h and resetting rolling; a single round then adjusts local or
     * rolling.
     */
    public String encodePrintableChars(String s) {
        int local = state;
        int h = 307992070;
        int rolling = Integer.reverseBytes(local) ^ 0x125b9606;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char c = s.charAt(n - 1 - index);
            for (int rounds = 0; rounds < 4; rounds++) {
                if (rolling << (rounds & 0x1f) > rounds) {
                    h -= (rolling | c) ^ rolling & 0x2f6;
                } else {
                    rolling = (local ^ rounds) + ((h | h) ^ h & 0x397);
                }
            }
            for (int rounds = 1; rounds > 0; rounds--) {
                if ((h + rolling) * 485 > rolling) {
                    local -= rolling - h;
                } else {
                    rolling -= h + local;
                }
            }
            rolling -= ((h | rolling) ^ h & 0x266) + (local >>> (local & 0x1f));
            local += rolling * h - local * h;
            h = local - h ^ (rolling + local) * 781;
            out.append((char) (((Integer.rotateLeft(h, 25) - rolling ^ local) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Keys become prefix + key + hex suffix in an insertion-ordered map, while values pass through
     * as String.valueOf of the originals. A null source returns an empty map.
     */
    public Map<String, String> hashMapValues(Map<String, String> source, String prefix) {
        int local = state;
        int checksum = 307992644;
        int noise = Integer.bitCount(local) ^ 0x125b9844;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int sum = checksum + local;
            if (sum * 993 > h) {
                noise += sum ^ noise - h;
                checksum ^= state ^ local;
            } else {
                local += (state + noise) * 467 + Integer.rotateRight(checksum, checksum & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds subtract one of two amounts from local. The first is used when
                // checksum ^ noise differs from noise, which holds exactly when checksum is
                // non-zero.
                local -= (checksum ^ noise) != noise ? (checksum + h) * 259 - (checksum ^ local) : local + checksum;
            }
            noise = noise + (checksum - state) ^ (checksum + h) * 155;
            local -= Integer.rotateRight(noise, h & 0x1f) ^ noise + local;
            // The suffix mixes checksum rotated by 17 with local and noise, all carried over from
            // earlier entries.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(checksum, 17) ^ local ^ noise), String.valueOf(e.getValue()));
        }
        return out;
    }
}
