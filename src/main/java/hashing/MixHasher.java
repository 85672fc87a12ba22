package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import scrambling.IntScrambler;

/** Seed-driven mixing, counting, grouping and splitting helpers. */
public final class MixHasher {
    /**
     * Every method starts from this field, and no method assigns it. Results therefore depend only
     * on the arguments and the seed at call time, and changing seed changes every output.
     */
    public int seed = 192232;
    public final long salt = 327393365L;

    public long[] hashIntsToLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393371;
        int key = reversed ^ 0x1383a05b;
        // Null gives an empty array. Only the first 32 values are hashed, and out has one entry
        // per hashed value.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            int v = values[i];
            state = (state + key) * 559;
            int delta = mix - (seed * key + (Integer.reverseBytes(v) ^ key));
            mix = delta + (Integer.reverse(state) ^ key ^ (Integer.bitCount(delta) ^ state));
            tmp[0] = (state + v) * 961;
            int base = seed;
            tmp[1] = state - base;
            tmp[2] = base + mix;
            tmp[3] = key >> (mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                // & binds tighter than ^, and (mix | mix) is mix. The first term is therefore mix
                // ^ (mix & 0x237), which is mix with that mask's bits cleared.
                state -= ((mix | mix) ^ mix & 0x237) - tmp[k] * key;
            }
            for (int k = 0; k < 4; k++) {
                state ^= state - mix;
            }
            key = Integer.lowestOneBit(mix) ^ mix ^ (v + state) * 479;
            // Shifts and ^ bind looser than - and &, so this is ((long) x << 32) ^ (state &
            // 0xffffffffL), where x = (rotateLeft(state, 8) - key) ^ mix. The mask zero-extends
            // state. For state = -1 it adds 0x00000000ffffffffL rather than -1L, which would flip
            // all 32 high bits. Because acc is subtracted into, every element depends on all
            // earlier ones.
            acc -= (long) (Integer.rotateLeft(state, 8) - key ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public Map<String, Integer> countStrings(String[] items) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 327394086;
        int key = swapped ^ 0x1383a326;
        // Null gives an empty map, and only the first 32 items are counted. Labels keep the order
        // in which they first appeared.
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String raw = items[i];
            if (raw != null) {
                raw.hashCode();
            }
            for (int k = 0; k < 3; k++) {
                Integer.bitCount(state);
                mix = (Integer.reverse(seed) ^ state) - (Integer.reverseBytes(state) ^ state);
            }
            key -= state + mix - Integer.rotateRight(mix, mix & 0x1f);
            state ^= key - state;
            mix += Integer.highestOneBit(seed) ^ state;
            String item = items[i];
            // The label is the trimmed item followed by one or two lowercase hex digits of a 5-bit
            // value (0 to 1f). For example, " a " with value 26 becomes "a1a". Different items can
            // share a label and have their counts merged. Equal items at different positions can
            // land under different labels. A null item counts as "".
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(state, 16) ^ mix ^ key) & 0x1f);
            Integer previous = out.get(label);
            int next = 1;
            if (previous != null) {
                // next is one more than the count already stored for this label, or 1 for a new
                // label.
                next = 1 + previous.intValue();
            }
            out.put(label, next);
        }
        return out;
    }

    public String scrambleText(String input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 327393777;
        int key = bits ^ 0x1383a1f1;
        String source = (input == null) ? "" : input;
        // Only the first 64 characters are read, from last to first. Exactly one output char is
        // produced per character read.
        int length = Math.min(source.length(), 64);
        StringBuilder pool = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(length - 1 - i);
            key += state - key ^ (Integer.lowestOneBit(glyph) ^ mix);
            for (int k = 0; k < 3; k++) {
                key -= (mix ^ mix) + (state + mix);
            }
            // This equals state * (glyph + 1), wrapping on overflow.
            state += state * glyph;
            mix = (glyph + key) * 777;
            // (x & 0x3f) + 32 lies in 32..95, so every output char is printable ASCII from space
            // to underscore.
            pool.append((char) (((Integer.rotateLeft(state, 23) ^ mix ^ key) & 0x3f) + 32));
        }
        return pool.toString();
    }

    public Map<String, String> prefixKeys(Map<String, String> input, String label) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393603;
        int key = reversed ^ 0x1383a143;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = (label == null) ? "" : label;
        // Mixing state carries over from entry to entry, so the output keys depend on the input
        // map's iteration order.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into "null".
            String name = String.valueOf(entry.getKey());
            int step = key - (name.hashCode() * state ^ state * mix);
            mix ^= step * mix + (step ^ state);
            int spread = (state & 0x23 ^ (state | state)) + (step + step);
            key = step - (mix + step);
            int rounds = 4;
            do {
                if (spread * mix <= spread) {
                    spread ^= Integer.rotateRight(mix, seed & 0x1f) ^ seed * mix;
                } else {
                    key += Integer.rotateLeft(key, mix & 0x1f);
                }
            } while (--rounds > 0);
            state = spread - (mix - seed);
            // The suffix is unpadded lowercase hex of a full int, 1 to 8 digits long. If two
            // entries produce the same key, put keeps the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 1) ^ mix ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] bucketCounts(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393473;
        int key = reversed ^ 0x1383a0c1;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        // There are always thirteen buckets; null or empty input returns all zeros.
        int[] buckets = new int[13];
        for (int i = 0; i < length; i++) {
            int[] tmp = new int[4];
            int step = key - ((source.charAt(length - 1 - i) + key) * 727 + ((mix | key) ^ mix & 0x11d));
            int base = seed;
            int shift = (step >>> (base & 0x1f)) + (mix >> (step & 0x1f));
            state = state * base + ((mix | mix) ^ mix & 0x1ec) + (shift >> (shift & 0x1f));
            key = shift - (shift + shift);
            tmp[0] = (base | key) ^ key & 0xeb;
            tmp[1] = mix + key;
            tmp[2] = (key | state) ^ key & 0x2f3;
            tmp[3] = (mix + mix) * 833;
            for (int k = 0; k < 4; k++) {
                state ^= Integer.rotateRight(mix, tmp[k] & 0x1f);
            }
            // Java's % keeps the sign of the dividend, so the sign bit is cleared first to keep
            // the index in 0..12. Without that, a value of -5 would index -5 and throw. Each
            // character adds 1 to 4, so the bucket total lies between the number of characters
            // read and four times that number.
            buckets[((Integer.rotateLeft(state, 26) + key ^ mix) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Inside this method the parameter salt hides the salt field, and the field is never read
     * here.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int state = salt ^ seed;
        int swapped = Integer.reverseBytes(state);
        int size = 327393816;
        int churn = swapped ^ 0x1383a218;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // item is a signed byte, so values 0x80 to 0xff enter the arithmetic as -128 to -1.
            byte item = input[i];
            int shift = churn & 0x1f;
            // size - size is 0, and 0 ^ r is r, so rotated reduces to size ^
            // Integer.rotateLeft(size, shift).
            int rotated = size ^ (size - size ^ Integer.rotateLeft(size, shift));
            int folded = state ^ (Integer.bitCount(state) ^ rotated);
            state = folded + ((seed + folded) * 827 - Integer.rotateRight(rotated, shift));
            int spread = churn - Integer.rotateRight(state, rotated & 0x1f);
            int scaled = rotated - (rotated + item) * 869;
            churn = spread ^ (spread + scaled) * 151;
            size = scaled + item;
            // The cast keeps the low 8 bits of the mixed int. The output length is min(input
            // length, 32), and null gives an empty array.
            output[i] = (byte) (Integer.rotateLeft(size, 31) + churn ^ state);
        }
        return output;
    }

    public Map<Integer, List<Integer>> groupByBucket15(int[] input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 327393770;
        int key = bits ^ 0x1383a1ea;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // The first 32 values are visited from last to first.
            int item = input[length - 1 - i];
            int probe;
            if (mix * key < mix) {
                probe = (mix ^ Integer.reverseBytes(key)) + (state >> (item & 0x1f)) - key * state;
            } else {
                probe = mix ^ (seed ^ mix);
            }
            int rounds = 2;
            do {
                int step = state - seed * probe;
                state = step - Integer.rotateRight(step, rounds & 0x1f);
            } while (--rounds > 0);
            state -= key ^ seed;
            key = probe + probe;
            int folded = probe - (key ^ probe ^ key >>> (key & 0x1f));
            mix = folded - (folded * state - (Integer.reverseBytes(item) ^ key));
            // Clearing the sign bit before % 15 keeps slot in 0..14. Map keys appear in the order
            // slots are first used.
            int slot = ((Integer.rotateLeft(state, 27) + key ^ mix) & 0x7fffffff) % 15;
            List<Integer> group = out.get(slot);
            if (group == null) {
                group = new ArrayList<>();
                out.put(slot, group);
            }
            // Each entry is item ^ key, not the item itself.
            group.add(item ^ key);
        }
        return out;
    }

    public String digestText(String input) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 327393817;
        int key = swapped ^ 0x1383a219;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char codepoint = source.charAt(length - 1 - i);
            Integer.rotateLeft(key, mix & 0x1f);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                key ^= Integer.reverseBytes(seed) ^ state ^ (key + mix) * 769;
            }
            int branch = ((seed | state) ^ state & 0xda) & 3;
            // When branch is 1, neither arm changes state; only branches 0, 2 and 3 update it.
            if (branch != 0) {
                if (branch != 1) {
                    state += (mix + key) * 253;
                }
            } else {
                state += state - mix - ((mix | key) ^ key & 0x134);
            }
            int spread = (key | key) ^ key & 0xe2;
            key -= (key | state) ^ key & 0x31d;
            mix = spread - (spread << (spread & 0x1f));
            int folded = (key | state) ^ key & 0x259;
            // The char widens to int before reverseBytes, so its 16 bits land in the top half: 'A'
            // (0x41) becomes 0x41000000.
            state += Integer.reverseBytes(codepoint) ^ state ^ folded;
            builder.append((char) (((Integer.rotateLeft(state, 23) ^ mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int mixInt(int seedValue) {
        int total = seed ^ seedValue;
        int ring = Integer.bitCount(total) ^ 0x1383a194;
        for (int i = 0; i < 3; i++) {
            total += Integer.rotateLeft(ring, total & 0x1f);
        }
        int base = seed;
        int winner = 0x1383a194 ^ total * base + (ring - seedValue);
        int spread = total - (total - base + (total - ring));
        int result;
        if ((Integer.bitCount(ring) ^ spread) >= spread) {
            spread = winner ^ seedValue;
            result = winner + ring;
        } else {
            result = Integer.rotateRight(winner, ring & 0x1f);
        }
        int sum = ring + result;
        return sum - winner ^ spread ^ Integer.rotateLeft(winner, 14) - sum;
    }

    public String foldText(String input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 327394202;
        int key = bits ^ 0x1383a39a;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            source.charAt(length - 1 - i);
            mix += (key + key) * 345 ^ (mix + key) * 973;
            int code = (key + (mix + state) * 809) * mix;
            int step = 3;
            while (step-- > 0) {
                state -= (state ^ state) - Integer.rotateRight(code, seed & 0x1f);
                mix += Integer.rotateRight(mix, mix & 0x1f) + (mix ^ mix);
            }
            for (int k = 0; k < 2; k++) {
                mix = (mix + state) * 503;
            }
            state ^= (state >> (code & 0x1f)) - (state - state);
            key = code ^ (Integer.lowestOneBit(seed) ^ code);
            builder.append((char) (((Integer.rotateLeft(state, 22) - key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int mixIndex(int input) {
        int masked = new IntScrambler().scramble(input);
        int cursor = seed ^ masked;
        int refill = Integer.reverse(cursor) ^ 0x1383a438;
        int rotated = Integer.rotateRight(cursor, masked & 0x1f);
        int base = seed;
        int acc = cursor + (rotated + (cursor + base) * 863) + ((0x1383a438 ^ base) + (refill + masked));
        int backdrop = 327394360 + (masked + 327394360) * 119;
        int rounds = 2;
        int current;
        do {
            current = seed;
            backdrop -= refill - current;
            // rounds is 2 and then 1, so refill is shifted arithmetically by 2 and then by 1.
            acc ^= refill >> (rounds & 0x1f);
        } while (--rounds > 0);
        return acc + refill + (acc + acc) ^ acc ^ Integer.rotateLeft(backdrop + (Integer.bitCount(current) ^ backdrop), 23) ^ refill;
    }

    public String[] splitChunks(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393794;
        int key = reversed ^ 0x1383a202;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(i);
            int spread = mix + (mix - glyph);
            int branch = Integer.rotateRight(key, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += (state + spread) * 521 ^ ((seed | spread) ^ spread & 0x2e9);
                } else {
                    key ^= Integer.rotateLeft(key, key & 0x1f);
                }
            } else {
                key ^= key << (seed & 0x1f);
            }
            int folded = spread + (key + key + (state - glyph)) - (state >> (state & 0x1f));
            int base = seed;
            int step = folded - ((key ^ base) - (state - base));
            mix = step + ((step >>> (base & 0x1f)) - ((base | step) ^ step & 0x29a));
            // Every character read is appended before the boundary test. Joining the parts
            // therefore gives back the first 64 characters in order, and no part is empty.
            builder.append(glyph);
            // A part ends after this character when the two low bits of the mixed value are zero.
            if (((Integer.rotateLeft(state, 8) - key ^ mix) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept. Null or empty input gives an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long[] accumulateLongs(int[] input) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 327394283;
        int key = swapped ^ 0x1383a3eb;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int step = input[i];
            mix ^= Integer.reverseBytes(step) ^ state;
            state += mix << (step & 0x1f);
            int next;
            if (mix * key <= mix) {
                mix += (step + mix) * 589;
                next = key - (seed ^ state ^ (Integer.bitCount(state) ^ state));
            } else {
                next = key + (Integer.bitCount(mix) ^ state);
            }
            for (int k = 0; k < 4; k++) {
                next = next - ((state ^ state) + (seed ^ state)) + (state ^ mix);
            }
            key = next - (state + mix) * 249;
            // This uses the same high/low packing as hashIntsToLongs but accumulates with XOR, so
            // output[i] is the XOR of all packed values up to i.
            acc ^= (long) (Integer.rotateLeft(state, 30) ^ mix ^ key) << 32 ^ state & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    public Map<Integer, List<Integer>> groupByModulo6(int[] input) {
        int tag = seed;
        Integer.reverseBytes(tag);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int state = 327394049;
        for (int i = 0; i < length; i++) {
            int item = input[length - 1 - i];
            int capacity = state + seed;
            for (int k = 0; k < 2; k++) {
                // capacity -= capacity - seed leaves capacity equal to seed whatever it held
                // before. After this loop capacity == seed, and the stored value below is seed ^
                // item.
                capacity -= capacity - seed;
            }
            state = Integer.bitCount(tag) ^ capacity;
            tag -= capacity + item;
            // Clearing the sign bit keeps slot in 0..5.
            int slot = ((Integer.rotateLeft(state, 8) ^ tag ^ capacity) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(slot);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(slot, group);
            }
            group.add(capacity ^ item);
        }
        return groups;
    }

    public String[] splitChunksAlt(String input) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 327393704;
        int key = swapped ^ 0x1383a1a8;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(i);
            int product = seed * mix;
            int shift = key & 0x1f;
            int spread = mix + (product - Integer.rotateRight(mix, shift));
            int folded = (spread << shift) - state * spread;
            mix = spread - ((folded | folded) ^ folded & 0x1f5 ^ ((key | folded) ^ key & 0x137));
            if (mix * key >= folded) {
                int base = seed;
                folded = (key ^ folded ^ (folded + base) * 849 ^ folded) - (base * mix - (key + glyph) * 197);
            } else {
                mix = (Integer.highestOneBit(glyph) ^ folded) + (key - key);
            }
            state = folded + glyph - (seed + key) ^ folded;
            int rounds = 1;
            while (rounds-- > 0) {
                state ^= Integer.highestOneBit(mix) ^ key;
                mix ^= (mix + state) * 777;
            }
            builder.append(glyph);
            // Only bit 2 (value 4) decides the boundary; the part ends when that bit is clear.
            if (((Integer.rotateLeft(state, 24) - key ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int mixValue(int rawInput) {
        int signal = seed ^ rawInput;
        int swapped = Integer.reverseBytes(signal);
        int hold = 327394157;
        int gate = swapped ^ 0x1383a36d;
        int rounds = 2;
        do {
            signal += Integer.rotateRight(gate, rawInput & 0x1f);
            hold += signal;
        } while (--rounds > 0);
        int folded = Integer.bitCount(hold) ^ signal;
        int base = seed;
        int spread = gate + (folded - (gate + base) * 289);
        if (hold * signal != signal) {
            int step = spread + (signal - base);
            spread = step + (step - rawInput - (signal ^ step));
        } else {
            signal = Integer.highestOneBit(base) ^ hold;
        }
        int current = seed;
        int mixed = hold ^ (hold ^ current) - (rawInput + spread) * 295;
        return Integer.rotateLeft(mixed - mixed ^ ((spread | current) ^ spread & 0x333), 11) + spread
                ^ (signal << (current & 0x1f)) - (signal + current) + (spread + current);
    }

    public String[] splitChunksThree(String input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 327393899;
        int key = bits ^ 0x1383a26b;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from last to first, so joining the parts gives the first 64
            // characters reversed.
            char glyph = source.charAt(length - 1 - i);
            int spread = state - ((state | key) ^ state & 0x1f8);
            int folded = mix + ((mix | key) ^ mix & 0x108);
            switch (folded + key & 3) {
                case 0:
                    spread ^= (spread - spread) ^ (key - key);
                    break;
                case 1:
                    spread ^= (spread + folded) ^ (key + key);
                    break;
                case 2:
                    folded = Integer.rotateLeft(spread, key & 0x1f) ^ (seed ^ key);
                    break;
                default:
                    folded += (key + spread) * 275 - (Integer.bitCount(key) ^ key);
                    break;
            }
            int sum = spread + Integer.rotateLeft(folded, folded & 0x1f);
            mix = folded ^ (sum ^ folded);
            state = sum + (key + mix) * 897;
            builder.append(glyph);
            // Mask 5 tests bits 0 and 2, and the part ends only when both are clear.
            if (((Integer.rotateLeft(state, 20) - key ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int mixPair(int leftInput, int rightInput) {
        // tie is symmetric in the two inputs. leftInput also feeds the rotation below and the bit
        // count at outer, so swapping the arguments generally changes the result.
        int tie = rightInput ^ leftInput ^ seed;
        int swapped = Integer.reverseBytes(tie);
        int phase = 327393807;
        int drive = swapped ^ 0x1383a20f;
        int depth = tie + (Integer.rotateLeft(drive, leftInput & 0x1f) + (seed ^ drive));
        for (int i = 0; i < 4; i++) {
            int base = seed;
            phase += Integer.rotateRight(depth, base & 0x1f) ^ (phase ^ base);
            drive = drive >>> (depth & 0x1f) ^ phase * depth;
        }
        int folded = depth + ((depth + drive) * 221 - ((drive | depth) ^ drive & 0x292));
        int outer = (Integer.bitCount(leftInput) ^ drive) - drive * folded ^ phase;
        return Integer.rotateLeft(outer, 30) - (drive - ((outer >>> (drive & 0x1f)) + (outer - drive))) ^ folded;
    }

    public String[] splitChunksFour(String input) {
        int metal = seed;
        int bits = Integer.bitCount(metal);
        int order = 327394217;
        int cost = bits ^ 0x1383a3a9;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(i);
            int base = seed;
            metal -= (order >>> (base & 0x1f)) + (cost - base);
            int spread = order ^ Integer.rotateRight(metal, glyph & 0x1f);
            cost += glyph;
            order = spread + (Integer.rotateLeft(cost, metal & 0x1f) + (Integer.bitCount(seed) ^ spread));
            Integer.bitCount(glyph);
            for (int k = 0; k < 2; k++) {
                order += (cost | cost) ^ cost & 0x23e;
            }
            builder.append(glyph);
            // A part ends whenever bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(order, 21) + cost ^ metal) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public List<Long> hashSequence(int limitValue) {
        int current = seed ^ limitValue;
        int swapped = Integer.reverseBytes(current);
        int signal = 327394151;
        int amount = swapped ^ 0x1383a367;
        List<Long> output = new ArrayList<>();
        // limitValue is clamped to 0..64, so zero or a negative value gives an empty list.
        int limit = Math.min(64, Math.max(0, limitValue));
        for (int i = 0; i < limit; i++) {
            // value runs from limit - 1 down to 0.
            int value = limit - 1 - i;
            Integer.highestOneBit(signal);
            for (int k = 0; k < 2; k++) {
                current -= amount ^ signal;
            }
            int branch = 4;
            do {
                if (Integer.rotateLeft(amount, signal & 0x1f) != branch) {
                    amount += signal ^ current;
                } else {
                    signal += current * branch ^ (Integer.highestOneBit(signal) ^ signal);
                }
            } while (--branch > 0);
            current -= ((amount | signal) ^ amount & 0x2dc) - (amount + current);
            int level = signal + (signal + value + (amount ^ signal));
            signal = level + (value + level - (current - current));
            // The high 32 bits come from the mixed int and the low 32 from signal zero-extended,
            // as in hashIntsToLongs.
            output.add((long) (Integer.rotateLeft(signal, 1) + amount ^ current) << 32 ^ signal & 0xffffffffL);
        }
        return output;
    }

    public int[] sortInts(int[] input, boolean descending) {
        int bits = Integer.bitCount(seed);
        int base = 327393699;
        int key = bits ^ 0x1383a1a3;
        // Null gives an empty array, and at most 32 values are produced and sorted.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int zero = key - key;
            int spread = base - zero - zero * base;
            base -= key >> (base & 0x1f) ^ spread << (spread & 0x1f);
            int folded = spread - (Integer.highestOneBit(spread) ^ key);
            int checksum = 4;
            do {
                folded ^= base + base;
                base += ((key | folded) ^ key & 0x34) - (Integer.reverse(checksum) ^ key);
            } while (--checksum > 0);
            output[i] = Integer.rotateLeft(base, 16) + key ^ folded;
        }
        // Insertion sort, descending when the flag is set
        for (int i = 1; i < length; i++) {
            int value = output[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their relative order. With
            // at most 32 elements the quadratic cost stays small.
            while (j >= 0 && (descending ? output[j] < value : output[j] > value)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = value;
        }
        return output;
    }

    public int[] sortIntsCopy(int[] input, boolean flip) {
        int weight = seed;
        int reversed = Integer.reverse(weight);
        int base = 327394277;
        int cost = reversed ^ 0x1383a3e5;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            Integer.reverse(cost);
            int shift = base & 0x1f;
            Integer.rotateLeft(weight, shift);
            for (int k = 0; k < 4; k++) {
                cost ^= Integer.rotateLeft(weight, shift);
            }
            int spread = (weight ^ seed) - Integer.rotateRight(cost, cost & 0x1f);
            weight = spread + (seed ^ spread);
            Integer.bitCount(base);
            cost = (seed + base) * 739;
            int attempts = 2;
            while (attempts-- > 0) {
                // The ternary binds looser than <, so the test is (cost * attempts) < 17. attempts
                // has already been decremented: it is 1 on the first pass and 0 on the second. On
                // the second pass cost * 0 = 0 is always below 17, so seed is subtracted.
                base -= cost * attempts < 17 ? seed : (cost + cost) * 577 + Integer.rotateRight(base, base & 0x1f);
            }
            output[i] = Integer.rotateLeft(base, 24) + cost ^ weight;
        }
        // Insertion sort, descending when the flag is set
        for (int i = 1; i < length; i++) {
            int value = output[i];
            int j = i - 1;
            // The comparison is strict here as well, so equal values are never moved past one
            // another.
            while (j >= 0 && (flip ? output[j] < value : output[j] > value)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = value;
        }
        return output;
    }

    public int[] mixIntArray(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int cue = 327393876;
        int budget = swapped ^ 0x1383a254;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int item = input[i];
            int shift = cue & 0x1f;
            int spread = state - Integer.rotateRight(state, shift);
            int folded;
            // >>> binds tighter than ==, so this compares (cue >>> n) with spread, where n is the
            // low five bits of item.
            if (cue >>> (item & 0x1f) == spread) {
                budget += (seed | cue) ^ cue & 0x245 ^ ((cue | spread) ^ cue & 0x3cd);
                folded = cue * budget ^ spread << shift;
            } else {
                folded = (spread | budget) ^ spread & 0x32f;
            }
            int[] tmp = new int[4];
            tmp[0] = (folded | item) ^ folded & 0x4f;
            int base = seed;
            tmp[1] = budget >>> (base & 0x1f);
            // tmp[2] is always 0, so that round XORs folded with budget alone.
            tmp[2] = folded - folded;
            tmp[3] = (base + spread) * 65;
            for (int k = 0; k < 4; k++) {
                folded ^= budget - tmp[k];
            }
            budget ^= (Integer.lowestOneBit(item) ^ budget) - ((folded | spread) ^ folded & 0x2b1);
            int current = seed;
            cue = folded - ((folded | current) ^ folded & 0x3bc);
            state = spread ^ Integer.rotateRight(budget, current & 0x1f);
            output[i] = Integer.rotateLeft(cue, 6) - budget ^ state;
        }
        return output;
    }

    public double[] scaleDoubles(double[] input) {
        int energy = seed;
        int level = 0x1383a3e8 ^ Integer.reverseBytes(energy);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the raw IEEE 754 pattern. Inputs that differ
            // only in sign, exponent or the top of the mantissa therefore give the same bin.
            int bin = (int) Double.doubleToLongBits(input[i]);
            int spread = energy - energy ^ (energy ^ level);
            int sink = spread ^ spread * level;
            int sum = sink + energy;
            // sum & 3 always falls in 0..3.
            switch (sum & 3) {
                case 0:
                    energy = (level + energy) * 159 + energy * sink;
                    break;
                case 1:
                    sink += Integer.rotateLeft(sink, bin & 0x1f) + seed * level;
                    break;
                case 2:
                    sink ^= energy + energy + ((bin | level) ^ level & 0x2c2);
                    break;
                case 3:
                    sink = sum;
                    break;
                default:
                    energy = (energy ^ Integer.highestOneBit(seed)) + (sink - sink);
                    break;
            }
            int step = (Integer.lowestOneBit(level) ^ sink) - Integer.rotateLeft(level, energy & 0x1f);
            level = (seed + energy) * 717;
            int low = Integer.lowestOneBit(step) ^ level;
            // The factor is 1 to 128 and the divisor is |level| + 1, which is at least 1, so the
            // division never divides by zero. Converting level to double before Math.abs avoids
            // the int overflow of Math.abs(Integer.MIN_VALUE); that value becomes 2147483648.0.
            // NaN stays NaN, infinities keep their sign, and zero keeps its sign.
            out[i] = input[i] * (((Integer.rotateLeft(low, 30) ^ energy ^ level) & 0x7f) + 1.0) / (Math.abs((double) level) + 1.0);
        }
        return out;
    }

    public int[] bucketCountsAlt(String input) {
        int volume = seed;
        int swapped = Integer.reverseBytes(volume);
        int tone = 327393708;
        int count = swapped ^ 0x1383a1ac;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < length; i++) {
            source.charAt(length - 1 - i);
            volume += (seed + count) * 59 + Integer.rotateLeft(count, volume & 0x1f);
            int sum = count + volume;
            int spread = sum - ((tone * tone - sum * 163 | volume) ^ volume & 0x216);
            for (int k = 0; k < 2; k++) {
                count += spread - count;
            }
            tone = (count + count) * 651;
            count ^= volume - seed;
            // The sign bit is cleared before % 13 so the index stays in 0..12. Each character adds
            // 1 to 4.
            buckets[((Integer.rotateLeft(tone, 17) - count ^ volume) & 0x7fffffff) % 13] += (count & 3) + 1;
        }
        return buckets;
    }

    public String digestAlt(String text) {
        int uid = seed;
        int swapped = Integer.reverseBytes(uid);
        int grid = 327393429;
        int phase = swapped ^ 0x1383a095;
        String source = (text == null) ? "" : text;
        int length = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Only the low five bits of each char are used. 'A' (0x41) and 'a' (0x61) both give 1,
            // so they feed the state identically.
            int glyph = source.charAt(length - 1 - i) & 0x1f;
            int step = phase - (phase + phase + Integer.rotateRight(grid, glyph));
            grid += (step | uid) ^ step & 0x1c3;
            int spread = step + ((step + uid) * 219 - (grid ^ grid));
            // >> binds tighter than !=, so this compares (grid >> n) with uid.
            if (grid >> (uid & 0x1f) != uid) {
                uid ^= uid ^ grid;
            } else {
                spread += spread - spread - (uid + uid) * 167;
            }
            uid -= spread + uid;
            phase = spread - spread * uid;
            int code = 4;
            while (code-- > 0) {
                if (Integer.rotateRight(grid, uid & 0x1f) == grid) {
                    uid = Integer.rotateRight(grid, glyph);
                } else {
                    grid -= (uid ^ grid) - (phase >> (seed & 0x1f));
                }
            }
            // Output chars fall in 32..95, and there is one per character read, last to first.
            out.append((char) (((Integer.rotateLeft(grid, 12) ^ uid ^ phase) & 0x3f) + 32));
        }
        return out.toString();
    }

    public String encodeAlt(String text) {
        int hue = Integer.reverseBytes(seed);
        int mass = 327394004;
        int key = hue ^ 0x1383a2d4;
        String source = (text == null) ? "" : text;
        int length = Math.min(source.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char code = source.charAt(i);
            for (int j = 0; j < 2; j++) {
            }
            int warp = (key | key) ^ key & 0x145 ^ (seed + key) * 205;
            for (int grade = 0; grade < 2; grade++) {
                if (seed + key != 10) {
                    mass ^= (mass | code) ^ mass & 0x5a ^ warp + key;
                } else {
                    warp += mass;
                }
            }
            key = (key - ((mass | key) ^ mass & 0x350) ^ ((seed | warp) ^ warp & 0x1b7) - (Integer.reverse(mass) ^ mass)) - (mass - mass + (seed + mass));
            output.append((char) (((Integer.rotateLeft(mass, 18) + key ^ warp) & 0x3f) + 32));
        }
        return output.toString();
    }

    public List<String> chunkText(String input) {
        int flow = seed;
        int bits = Integer.bitCount(flow);
        int swirl = 327394245;
        int knot = bits ^ 0x1383a3c5;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(length - 1 - i);
            flow ^= swirl - flow;
            for (int j = 0; j < 2; j++) {
                swirl = swirl + (flow ^ flow ^ flow - swirl) + (flow + flow);
            }
            swirl += knot * flow + (swirl + glyph) * 887;
            knot += (knot << (swirl & 0x1f)) - Integer.rotateRight(knot, seed & 0x1f);
            builder.append(glyph);
            if (((Integer.rotateLeft(swirl, 4) ^ flow ^ knot) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Unlike splitChunks and its variants, this returns the list itself rather than an array.
        return parts;
    }

    public String[] splitChunksTwo(String input) {
        int momentum = seed;
        int carry = 0x1383a070 ^ Integer.reverseBytes(momentum);
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from last to first, so the parts hold the first 64 characters in
            // reverse.
            char code = source.charAt(length - 1 - i);
            int light = momentum - seed;
            int rounds = 2;
            do {
                if ((Integer.reverseBytes(seed) ^ momentum) != carry) {
                    light += Integer.rotateLeft(light, momentum & 0x1f) - (Integer.highestOneBit(momentum) ^ momentum);
                } else {
                    momentum ^= light ^ light;
                }
            } while (--rounds > 0);
            int folded = light - code - (light + carry) * 191;
            carry += Integer.rotateLeft(folded, code & 0x1f);
            momentum = folded + (Integer.bitCount(code) ^ folded);
            int tick = 3;
            while (tick-- > 0) {
                light += momentum + momentum;
                momentum -= light - carry;
            }
            buffer.append(code);
            // The part ends only when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(light, 3) + carry ^ momentum) & 5) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    public List<Long> hashSequenceAlt(int limitValue) {
        int acc = seed ^ limitValue;
        int swapped = Integer.reverseBytes(acc);
        int flag = 327393997;
        int state = swapped ^ 0x1383a2cd;
        List<Long> output = new ArrayList<>();
        // The count is clamped to 0..64; zero or negative gives an empty list.
        int limit = Math.min(64, Math.max(0, limitValue));
        for (int i = 0; i < limit; i++) {
            Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                flag -= flag ^ acc;
            }
            int energy = state - (Integer.lowestOneBit(acc) ^ flag);
            int base = seed;
            int folded = energy ^ (energy ^ base);
            state = folded - (folded - base);
            // The high half holds the mixed int and the low half holds flag zero-extended.
            output.add((long) (Integer.rotateLeft(flag, 5) ^ acc ^ state) << 32 ^ flag & 0xffffffffL);
        }
        return output;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] input, int targetValue) {
        int queue = seed ^ targetValue;
        int beat = Integer.bitCount(queue) ^ 0x1383a3e8;
        // Only the first 32 elements are examined, and null or empty input returns -1.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int best = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int[] pool = {327394280 + queue, 327394280 - beat, (0x1383a3e8 | queue) ^ 0x100, queue << 8};
            for (int k = 0; k < 4; k++) {
                int entry = pool[k];
            }
            beat = 0x270747d0 ^ Integer.bitCount(327394280) + 654788560;
            if ((Integer.rotateLeft(327394280, 10) ^ beat) == targetValue) {
                best = i;
            }
            queue = 0;
        }
        return best;
    }

    public String encodeText(String text) {
        int mix = seed;
        int swirl = Integer.reverseBytes(mix) ^ 0x1383a374;
        String source = (text == null) ? "" : text;
        int length = Math.min(source.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char code = source.charAt(i);
            mix -= Integer.rotateLeft(mix, 20) - (mix - code);
            for (int j = 0; j < 4; j++) {
                int step = swirl + (seed * mix - (mix << (mix & 0x1f)));
                swirl = step + (step >>> 20);
            }
            swirl = swirl * 327394164 - (Integer.bitCount(code) ^ 0x1383a374) ^ Integer.rotateLeft(327394164, seed & 0x1f);
            output.append((char) (((Integer.rotateLeft(327394164, 7) - swirl ^ mix) & 0x3f) + 32));
        }
        return output.toString();
    }

    public List<String> chunkByMask(String input) {
        int rush = seed;
        int reversed = Integer.reverse(rush);
        int hint = 327393377;
        int blend = reversed ^ 0x1383a061;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] tmp = new int[3];
            char glyph = source.charAt(i);
            int base = seed;
            int probe = hint - (((hint | blend) ^ hint & 0x18f) - (hint + base)) + (Integer.lowestOneBit(base) ^ blend);
            int shift = glyph & 0x1f;
            Integer.rotateRight(blend, shift);
            Integer.rotateLeft(rush, probe & 0x1f);
            hint = blend + glyph ^ ((seed | blend) ^ blend & 0x3c3);
            tmp[0] = blend ^ hint;
            tmp[1] = rush ^ hint;
            tmp[2] = rush >>> shift;
            for (int k = 0; k < 3; k++) {
                blend = Integer.rotateLeft(blend, seed & 0x1f) ^ hint << (tmp[k] & 0x1f);
            }
            builder.append(glyph);
            // A part ends when the three low bits of the mixed value are all zero.
            if (((Integer.rotateLeft(hint, 9) ^ rush ^ blend) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    public int foldInt(int input) {
        int state = seed ^ input;
        int bits = Integer.bitCount(state);
        int acc = 327394292;
        int key = bits ^ 0x1383a3f4;
        int rounds = 3;
        switch (((0x1383a3f4 | key) ^ 0x84) & 3) {
            case 0:
                key += (state | key) ^ state & 0x296;
                break;
            case 1:
                acc = 327394292 + ((state << (seed & 0x1f)) - (key + input) * 733);
                break;
            case 2:
                acc = Integer.rotateLeft(state, seed & 0x1f);
                break;
            case 3:
                state = Integer.reverseBytes(state) ^ key ^ ((state | input) ^ state & 0x245);
                break;
            default:
                acc = 327394292 - (((0x1383a3f4 | input) ^ 0x394) - (key + key) * 343);
                break;
        }
        int shifted = state + (key >>> (seed & 0x1f));
        int sum = (acc ^ Integer.bitCount(key)) + (shifted + key);
        int folded = shifted + (shifted ^ input ^ shifted - sum);
        int result = folded ^ Integer.rotateRight(sum, input & 0x1f) - (key ^ folded);
        do {
            if (result >> (key & 0x1f) >= 1) {
                result += (sum | input) ^ sum & 0x380;
            } else {
                // The right side is (sum + rounds) ^ (seed * sum). rounds is 3, 2 and then 1 on
                // successive passes.
                result -= sum + rounds ^ seed * sum;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(sum, 5) + key ^ result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] input, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 327394244;
        int key = reversed ^ 0x1383a3c4;
        // Null or empty input returns -1, and only the first 32 elements are examined.
        int length = input == null ? 0 : Math.min(input.length, 32);
        int best = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int rounds = 3;
            do {
                int product = seed * key;
                int shift = key & 0x1f;
                state += product + Integer.rotateRight(key, shift);
                key ^= state << shift;
            } while (--rounds > 0);
            int folded = key - (acc * state + Integer.rotateRight(key, key & 0x1f));
            acc -= acc + folded + state * seed;
            int diff = acc - folded;
            state = diff - ((Integer.bitCount(folded) ^ folded) + (folded + diff));
            key = folded + ((folded ^ state) - (acc + state));
            for (int k = 0; k < 2; k++) {
                int base = seed;
                // state - base can wrap on overflow, so this test is not the same as state < base
                // + 23. A state near Integer.MIN_VALUE minus a positive base wraps to a large
                // positive value.
                if (state - base < 23) {
                    state -= (base + state) * 739;
                } else {
                    acc += (state + key) * 347 ^ key >> (acc & 0x1f);
                }
            }
            // A later match overwrites best, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 10) + key ^ state) == target) {
                best = i;
            }
        }
        return best;
    }

    public String scrambleTextForward(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393495;
        int key = reversed ^ 0x1383a0d7;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] tmp = new int[3];
            char glyph = source.charAt(i);
            int rotated = Integer.rotateLeft(state, key & 0x1f);
            // sum is 2 * key + glyph, wrapping on overflow.
            int sum = key + (key + glyph);
            mix ^= Integer.rotateLeft(rotated, rotated & 0x1f);
            state = rotated ^ sum + mix;
            // sum ^ sum is 0, so key restarts at zero each character. After the loop below, key
            // equals tmp[0] + tmp[1] + tmp[2].
            key = sum ^ sum;
            tmp[0] = glyph * mix;
            tmp[1] = (seed + state) * 897;
            tmp[2] = mix + state;
            for (int k = 0; k < 3; k++) {
                key += tmp[k];
            }
            builder.append((char) (((Integer.rotateLeft(state, 13) + key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public byte[] scrambleBytes(byte[] input, int tweak) {
        int reversed = Integer.reverse(tweak ^ seed);
        int state = 327393854;
        int key = reversed ^ 0x1383a23e;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            int[] tmp = new int[3];
            byte item = input[i];
            int base = seed;
            int sum = key + base;
            int spread = key ^ sum + item;
            tmp[0] = item ^ state;
            tmp[1] = base * state;
            tmp[2] = state << (sum & 0x1f);
            for (int k = 0; k < 3; k++) {
                // This reads as (tmp[k] | state) ^ (state & 0x7e), because & is applied before ^.
                int masked = (tmp[k] | state) ^ state & 0x7e;
                state = state & 0x2a1 ^ (seed | state) ^ masked;
            }
            int folded = sum - (Integer.rotateLeft(sum, spread & 0x1f) - ((sum | spread) ^ sum & 0xb3));
            key = spread ^ folded - spread;
            // + binds tighter than &, so this switches on (seed + key) & 3, which is always 0 to
            // 3.
            switch (seed + key & 3) {
                case 0:
                    state ^= (key | key) ^ key & 0x2a0;
                    break;
                case 1:
                    key += state - state;
                    break;
                case 2:
                    key ^= folded << (state & 0x1f);
                    break;
                default:
                    state ^= state - folded + (key ^ state);
                    break;
            }
            // The cast keeps the low 8 bits. The output length is min(input length, 32).
            output[i] = (byte) (Integer.rotateLeft(state, 9) + key ^ folded);
        }
        return output;
    }

    public double[] weightDoubles(double[] input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327394251;
        int key = reversed ^ 0x1383a3cb;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the raw double bits are mixed; sign and exponent do not
            // reach bits.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int spread = state - (Integer.highestOneBit(mix) ^ mix ^ (Integer.reverseBytes(seed) ^ state));
            mix -= spread >> (mix & 0x1f);
            int sum = key + (mix - bits + (spread + mix));
            if (sum - mix < spread) {
                int base = seed;
                int masked = (sum | base) ^ sum & 0x363;
                spread = masked - base ^ masked;
            } else {
                mix -= sum * bits;
            }
            int current = seed;
            switch ((spread ^ current) & 3) {
                case 0:
                    mix = (mix + sum) * 949 ^ spread * bits;
                    break;
                case 1:
                    mix -= (sum >>> (spread & 0x1f)) + current * mix;
                    break;
                case 2:
                    sum ^= (spread + bits) * 619;
                    break;
                default:
                    spread += spread - spread;
                    break;
            }
            int shift = bits & 0x1f;
            key = Integer.rotateRight(sum, shift) - Integer.rotateLeft(spread, shift);
            state = spread ^ Integer.rotateLeft(key, key & 0x1f);
            // As in scaleDoubles, the divisor is at least 1. Casting key to double before Math.abs
            // keeps Integer.MIN_VALUE positive.
            out[i] = input[i] * (((Integer.rotateLeft(state, 9) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }
}
