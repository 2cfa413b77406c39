/*
 * Defines the mod's single network channel and nine message and handler pairs that keep a player's
 * backpack state in step between client and server. Client requests (open the GUI, change layout,
 * turn a page, pick a hotbar slot, sort, scroll main rows) are handled on the server. The server
 * answers with hotbar, extra-slot and row sync messages that are handled on the client. Each
 * message writes its fields in a fixed order that its reader repeats. Each handler copies what it
 * needs and then defers the real work through func_152344_a, so inventory state changes outside
 * the network thread. init must run on both sides before any message is sent.
 */
package com.cynonix.freebackpack.network;

import com.cynonix.freebackpack.FreeBackpackMod;
import com.cynonix.freebackpack.capability.BackpackInventory;
import com.cynonix.freebackpack.capability.ExtraInventory;
import com.cynonix.freebackpack.capability.ModCapabilities;
import com.cynonix.freebackpack.inventory.BackpackContainer;
import com.cynonix.freebackpack.util.BackpackSorter;
import com.cynonix.freebackpack.util.MainInventoryRows;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * 网络包注册与处理
 */
public final class PacketHandler {

    /** 网络通道 */
    public static final SimpleNetworkWrapper CHANNEL =
            NetworkRegistry.INSTANCE.newSimpleChannel("freebackpack");

    /**
     * Discriminator counter. Each registerMessage call in init takes the next value, so a
     * message's id depends only on its position in init, and both ends must register the same list
     * in the same order.
     */
    private static int nextId = 0;

    /**
     * Holds only static members and nested types, so it is never instantiated.
     */
    private PacketHandler() {
    }

    /**
     * 注册全部网络包
     */
    public static void init() {
        // Ids run from 0 to 8 in the order below: PacketOpenGui gets 0 and PacketSyncRows gets 8.
        // Side.SERVER marks a handler that runs on the server for messages the client sends;
        // Side.CLIENT is the reverse. Inserting or moving a line shifts the id of every later
        // message.
        CHANNEL.registerMessage(HandlerOpenGui.class, PacketOpenGui.class, nextId++, Side.SERVER);
        CHANNEL.registerMessage(HandlerLayout.class, PacketLayout.class, nextId++, Side.SERVER);
        CHANNEL.registerMessage(HandlerScroll.class, PacketScroll.class, nextId++, Side.SERVER);
        CHANNEL.registerMessage(HandlerSelectHotbar.class, PacketSelectHotbar.class, nextId++, Side.SERVER);
        CHANNEL.registerMessage(HandlerSort.class, PacketSort.class, nextId++, Side.SERVER);
        CHANNEL.registerMessage(HandlerSyncHotbar.class, PacketSyncHotbar.class, nextId++, Side.CLIENT);
        CHANNEL.registerMessage(HandlerSyncExtras.class, PacketSyncExtras.class, nextId++, Side.CLIENT);
        CHANNEL.registerMessage(HandlerScrollRows.class, PacketScrollRows.class, nextId++, Side.SERVER);
        CHANNEL.registerMessage(HandlerSyncRows.class, PacketSyncRows.class, nextId++, Side.CLIENT);
    }

    /**
     * 发送到服务端（客户端调用）
     */
    public static void sendToServer(IMessage message) {
        // Sends only message types registered in init with Side.SERVER, because only those have a
        // handler on the server.
        CHANNEL.sendToServer(message);
    }

    /**
     * 发送到指定玩家的客户端（服务端调用）
     */
    public static void sendTo(IMessage message, EntityPlayerMP player) {
        // Sends only message types registered with Side.CLIENT. Each is used from the server
        // handlers below, inside their deferred runnables.
        CHANNEL.sendTo(message, player);
    }

    /**
     * 在包上下文中取发送方玩家
     */
    static EntityPlayer getPlayer(MessageContext ctx) {
        // Yields the server handler's field_147369_b, or null when getServerHandler gives null.
        // Every caller returns early on null.
        return ctx.getServerHandler() != null
                ? ctx.getServerHandler().field_147369_b : null;
    }

    /**
     * 请求打开背包GUI（客户端 → 服务端）
     */
    public static class PacketOpenGui implements IMessage {

        /**
         * Requested page size, written as two ints: columns first, then rows.
         */
        private int maxColumns;
        private int maxRows;

        /**
         * Needed by the channel, which creates an empty message and then fills it through
         * fromBytes.
         */
        public PacketOpenGui() {
        }

        public PacketOpenGui(int maxColumns, int maxRows) {
            this.maxColumns = maxColumns;
            this.maxRows = maxRows;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // Reads in the same order that toBytes writes. Swapping either side would exchange
            // columns and rows.
            this.maxColumns = buf.readInt();
            this.maxRows = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(this.maxColumns);
            buf.writeInt(this.maxRows);
        }
    }

    /**
     * 服务端处理打开背包GUI
     */
    public static class HandlerOpenGui implements IMessageHandler<PacketOpenGui, IMessage> {

        @Override
        public IMessage onMessage(final PacketOpenGui message, final MessageContext ctx) {
            // Fields are copied into finals so the deferred runnable captures plain values rather
            // than reading the message later.
            final int cols = message.maxColumns;
            final int rows = message.maxRows;
            // The work goes to func_152344_a, the same scheduling call the client handlers make on
            // their world thread. The capability is therefore changed there and not on the network
            // thread.
            ctx.getServerHandler().field_147369_b.func_184102_h().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    EntityPlayer player = PacketHandler.getPlayer(ctx);
                    if (player == null) {
                        return;
                    }
                    BackpackInventory backpack = ModCapabilities.get(player);
                    if (backpack == null) {
                        return;
                    }
                    // The layout is applied before openGui so that whatever the GUI id 0 builds
                    // sees the new page size. cols and rows are also passed as openGui's x and y
                    // arguments, with 0 for z.
                    backpack.applyLayout(cols, rows);
                    player.openGui(FreeBackpackMod.instance, 0, player.func_130014_f_(),
                            cols, rows, 0);
                }
            });
            // Returning null sends no reply. State goes back to the client only through the
            // separate sync messages.
            return null;
        }
    }

    /**
     * 请求修改背包布局（客户端 → 服务端）
     */
    public static class PacketLayout implements IMessage {

        /**
         * Same two-int layout as PacketOpenGui, but this message changes the layout without
         * opening anything.
         */
        private int maxColumns;
        private int maxRows;

        public PacketLayout() {
        }

        public PacketLayout(int maxColumns, int maxRows) {
            this.maxColumns = maxColumns;
            this.maxRows = maxRows;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            this.maxColumns = buf.readInt();
            this.maxRows = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(this.maxColumns);
            buf.writeInt(this.maxRows);
        }
    }

    /**
     * 服务端处理修改布局：变更后将选中槽同步到主背包
     */
    public static class HandlerLayout implements IMessageHandler<PacketLayout, IMessage> {

        @Override
        public IMessage onMessage(final PacketLayout message, final MessageContext ctx) {
            final int cols = message.maxColumns;
            final int rows = message.maxRows;
            ctx.getServerHandler().field_147369_b.func_184102_h().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    EntityPlayer player = PacketHandler.getPlayer(ctx);
                    if (player == null) {
                        return;
                    }
                    BackpackInventory backpack = ModCapabilities.get(player);
                    if (backpack == null) {
                        return;
                    }
                    // Selection is re-applied after the layout changes, so the chosen slot is
                    // applied against the new size. Reversing the two calls would apply it against
                    // the old layout.
                    backpack.applyLayout(cols, rows);
                    backpack.applySelection(player);
                    if (player instanceof EntityPlayerMP) {
                        // Only an EntityPlayerMP can be marked in HotbarSyncQueue. Unlike
                        // HandlerSort, this handler does not send PacketSyncHotbar directly.
                        HotbarSyncQueue.mark((EntityPlayerMP) player);
                    }
                }
            });
            return null;
        }
    }

    /**
     * 请求翻页（客户端 → 服务端）
     */
    public static class PacketScroll implements IMessage {

        /**
         * The window id is sent along with the page so the server can match the request to the
         * container that is open now.
         */
        private int windowId;
        private int page;

        public PacketScroll() {
        }

        public PacketScroll(int windowId, int page) {
            this.windowId = windowId;
            this.page = page;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            this.windowId = buf.readInt();
            this.page = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(this.windowId);
            buf.writeInt(this.page);
        }
    }

    /**
     * 服务端处理翻页
     */
    public static class HandlerScroll implements IMessageHandler<PacketScroll, IMessage> {

        @Override
        public IMessage onMessage(final PacketScroll message, final MessageContext ctx) {
            final int windowId = message.windowId;
            final int page = message.page;
            ctx.getServerHandler().field_147369_b.func_184102_h().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    EntityPlayer player = PacketHandler.getPlayer(ctx);
                    // Does nothing unless the player's field_71070_bA is a BackpackContainer, so
                    // the cast below cannot fail.
                    if (player == null || !(player.field_71070_bA instanceof BackpackContainer)) {
                        return;
                    }
                    // A stale request is dropped: for example, a message with windowId 3 is
                    // ignored when field_71070_bA's field_75152_c is 4.
                    if (player.field_71070_bA.field_75152_c != windowId) {
                        return;
                    }
                    ((BackpackContainer) player.field_71070_bA).scrollTo(page);
                }
            });
            return null;
        }
    }

    /**
     * 请求切换与背包联动的热栏（客户端 → 服务端）
     */
    public static class PacketSelectHotbar implements IMessage {

        /**
         * Hotbar slot index chosen on the client, written as one int.
         */
        private int slot;

        public PacketSelectHotbar() {
        }

        public PacketSelectHotbar(int slot) {
            this.slot = slot;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            this.slot = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(this.slot);
        }
    }

    /**
     * 服务端处理切换热栏：写入选中槽并应用到主背包
     */
    public static class HandlerSelectHotbar implements IMessageHandler<PacketSelectHotbar, IMessage> {

        @Override
        public IMessage onMessage(final PacketSelectHotbar message, final MessageContext ctx) {
            final int slot = message.slot;
            ctx.getServerHandler().field_147369_b.func_184102_h().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    EntityPlayer player = PacketHandler.getPlayer(ctx);
                    if (player == null) {
                        return;
                    }
                    BackpackInventory backpack = ModCapabilities.get(player);
                    if (backpack == null) {
                        return;
                    }
                    // The slot is stored first so that applySelection reads the new value. The
                    // player is then marked in the same way HandlerLayout does.
                    backpack.setSelectedSlot(slot);
                    backpack.applySelection(player);
                    if (player instanceof EntityPlayerMP) {
                        HotbarSyncQueue.mark((EntityPlayerMP) player);
                    }
                }
            });
            return null;
        }
    }

    /**
     * 一键整理请求（客户端 → 服务端）
     */
    public static class PacketSort implements IMessage {

        /**
         * Carries no data because the message type alone is the request, so neither method reads
         * or writes any bytes.
         */
        @Override
        public void fromBytes(ByteBuf buf) {
        }

        @Override
        public void toBytes(ByteBuf buf) {
        }
    }

    /**
     * 服务端处理一键整理：回到第一页后排列，并同步扩展格、热栏与容器
     */
    public static class HandlerSort implements IMessageHandler<PacketSort, IMessage> {

        @Override
        public IMessage onMessage(PacketSort message, final MessageContext ctx) {
            ctx.getServerHandler().field_147369_b.func_184102_h().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    EntityPlayer player = PacketHandler.getPlayer(ctx);
                    if (player == null) {
                        return;
                    }
                    BackpackInventory backpack = ModCapabilities.get(player);
                    if (backpack == null) {
                        return;
                    }
                    // The backpack is reset to page 0 before BackpackSorter.sort runs, so after
                    // sorting it sits on its first page.
                    backpack.setPage(0);
                    BackpackSorter.sort(backpack);
                    if (player instanceof EntityPlayerMP) {
                        EntityPlayerMP mp = (EntityPlayerMP) player;
                        // Both syncs are sent right away, extras first and then width, height and
                        // selected slot. After that, func_75142_b is called on the player's open
                        // container field_71070_bA.
                        PacketHandler.sendTo(PacketSyncExtras.of(backpack), mp);
                        PacketHandler.sendTo(PacketSyncHotbar.of(backpack), mp);
                        player.field_71070_bA.func_75142_b();
                    }
                }
            });
            return null;
        }
    }

    /**
     * 同步背包尺寸与选中热栏到客户端
     */
    public static class PacketSyncHotbar implements IMessage {

        /**
         * Page width, page height and selected slot, written as three ints in this order.
         */
        private int width;
        private int height;
        private int selectedSlot;

        public PacketSyncHotbar() {
        }

        public PacketSyncHotbar(int width, int height, int selectedSlot) {
            this.width = width;
            this.height = height;
            this.selectedSlot = selectedSlot;
        }

        /**
         * 由背包数据构造
         */
        public static PacketSyncHotbar of(BackpackInventory backpack) {
            // Arguments follow the constructor's order: width, height, then selected slot.
            return new PacketSyncHotbar(backpack.getPageWidth(), backpack.getPageHeight(),
                    backpack.getSelectedSlot());
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            this.width = buf.readInt();
            this.height = buf.readInt();
            this.selectedSlot = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(this.width);
            buf.writeInt(this.height);
            buf.writeInt(this.selectedSlot);
        }
    }

    /**
     * 客户端处理热栏同步：写入布局与选中槽并应用到主背包
     */
    public static class HandlerSyncHotbar implements IMessageHandler<PacketSyncHotbar, IMessage> {

        @Override
        public IMessage onMessage(final PacketSyncHotbar message, MessageContext ctx) {
            // Work is queued on the world thread for ctx.netHandler. The client player
            // field_71439_g is read inside the runnable, and the update is skipped when it is
            // null.
            FMLCommonHandler.instance().getWorldThread(ctx.netHandler).func_152344_a(new Runnable() {
                @Override
                public void run() {
                    EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
                    if (player == null) {
                        return;
                    }
                    BackpackInventory backpack = ModCapabilities.get(player);
                    if (backpack == null) {
                        return;
                    }
                    // Follows the same order as the server: layout, then selected slot, then
                    // applySelection, so the selection is applied against the synced layout.
                    backpack.setLayout(message.width, message.height);
                    backpack.setSelectedSlot(message.selectedSlot);
                    backpack.applySelection(player);
                }
            });
            return null;
        }
    }

    /**
     * 同步扩展格到客户端
     * <p>
     * 用 PacketBuffer 读写 ItemStack。
     */
    public static class PacketSyncExtras implements IMessage {

        /** 扩展格副本，顺序与格索引一致 */
        private ItemStack[] extras = new ItemStack[0];

        public PacketSyncExtras() {
        }

        /**
         * Stores the given array as it is. of() passes a freshly built array, and toBytes
         * tolerates null entries.
         */
        public PacketSyncExtras(ItemStack[] extras) {
            this.extras = extras;
        }

        /**
         * 由背包数据构造（深拷贝）
         */
        public static PacketSyncExtras of(BackpackInventory backpack) {
            // Builds one entry per extra slot. Slots where func_190926_b is true become
            // ItemStack.field_190927_a, and the others go through func_77946_l. For example, with
            // 3 slots and slot 1 empty, the array is {func_77946_l result, field_190927_a,
            // func_77946_l result}.
            int size = backpack.getExtraSize();
            ItemStack[] extras = new ItemStack[size];
            for (int i = 0; i < size; i++) {
                ItemStack stack = backpack.getExtraStack(i);
                extras[i] = stack.func_190926_b() ? ItemStack.field_190927_a : stack.func_77946_l();
            }
            return new PacketSyncExtras(extras);
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // The wire format is an int count followed by that many stacks, matching toBytes.
            // PacketBuffer wraps the same ByteBuf, so the count and the stacks are read from one
            // stream.
            PacketBuffer buffer = new PacketBuffer(buf);
            // Any failure is rethrown unchecked, because fromBytes cannot declare a checked
            // exception.
            try {
                int size = buffer.readInt();
                this.extras = new ItemStack[size];
                for (int i = 0; i < size; i++) {
                    this.extras[i] = buffer.func_150791_c();
                }
            } catch (Exception e) {
                throw new RuntimeException("读取扩展格同步包失败", e);
            }
        }

        @Override
        public void toBytes(ByteBuf buf) {
            // Writes the count first, so the reader knows how many stacks follow.
            PacketBuffer buffer = new PacketBuffer(buf);
            try {
                buffer.writeInt(this.extras.length);
                for (ItemStack stack : this.extras) {
                    // A null entry is written as ItemStack.field_190927_a. An array with gaps
                    // still writes exactly length stacks and keeps every slot index aligned.
                    buffer.func_150788_a(stack == null ? ItemStack.field_190927_a : stack);
                }
            } catch (Exception e) {
                throw new RuntimeException("写入扩展格同步包失败", e);
            }
        }
    }

    /**
     * 客户端处理扩展格同步：写入扩展格
     */
    public static class HandlerSyncExtras implements IMessageHandler<PacketSyncExtras, IMessage> {

        @Override
        public IMessage onMessage(final PacketSyncExtras message, MessageContext ctx) {
            FMLCommonHandler.instance().getWorldThread(ctx.netHandler).func_152344_a(new Runnable() {
                @Override
                public void run() {
                    EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
                    if (player == null) {
                        return;
                    }
                    BackpackInventory backpack = ModCapabilities.get(player);
                    if (backpack == null) {
                        return;
                    }
                    // Copies only as many slots as both sides have. If 5 arrive and the client has
                    // 3, slots 0 to 2 are set and the rest are dropped. If 2 arrive, slot 2 keeps
                    // its old stack.
                    int size = Math.min(message.extras.length, backpack.getExtraSize());
                    for (int i = 0; i < size; i++) {
                        backpack.setExtraStack(i, message.extras[i]);
                    }
                }
            });
            return null;
        }
    }

    /**
     * 请求主背包滚动行偏移（客户端 → 服务端）
     */
    public static class PacketScrollRows implements IMessage {

        /**
         * Requested row offset for the main inventory, written as one int.
         */
        private int rowOffset;

        public PacketScrollRows() {
        }

        public PacketScrollRows(int rowOffset) {
            this.rowOffset = rowOffset;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            this.rowOffset = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(this.rowOffset);
        }
    }

    /**
     * 服务端处理主背包滚动：记录行偏移并回推同步，客户端按偏移重建槽位
     */
    public static class HandlerScrollRows implements IMessageHandler<PacketScrollRows, IMessage> {

        @Override
        public IMessage onMessage(final PacketScrollRows message, final MessageContext ctx) {
            final int offset = message.rowOffset;
            // The sender is captured before scheduling, unlike the other server handlers, which
            // call getPlayer inside the runnable.
            final EntityPlayerMP sender = ctx.getServerHandler().field_147369_b;
            ctx.getServerHandler().field_147369_b.func_184102_h().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    ExtraInventory extra = ModCapabilities.getExtra(sender);
                    if (extra == null) {
                        return;
                    }
                    // The reply carries getRowOffset read back after setRowOffset, not the
                    // requested offset. The client therefore follows whatever value the server
                    // kept, and it also receives getMainRows.
                    extra.setRowOffset(offset);
                    PacketHandler.sendTo(
                            new PacketSyncRows(extra.getMainRows(), extra.getRowOffset()), sender);
                }
            });
            return null;
        }
    }

    /**
     * 同步主背包行数与滚动偏移到客户端
     */
    public static class PacketSyncRows implements IMessage {

        /**
         * Main row count and row offset, written as two ints in this order.
         */
        private int rows;
        private int rowOffset;

        public PacketSyncRows() {
        }

        public PacketSyncRows(int rows, int rowOffset) {
            this.rows = rows;
            this.rowOffset = rowOffset;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            this.rows = buf.readInt();
            this.rowOffset = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(this.rows);
            buf.writeInt(this.rowOffset);
        }
    }

    /**
     * 客户端处理主背包同步：设置行数与偏移并应用槽位
     */
    public static class HandlerSyncRows implements IMessageHandler<PacketSyncRows, IMessage> {

        @Override
        public IMessage onMessage(final PacketSyncRows message, MessageContext ctx) {
            final int rows = message.rows;
            final int offset = message.rowOffset;
            FMLCommonHandler.instance().getWorldThread(ctx.netHandler).func_152344_a(new Runnable() {
                @Override
                public void run() {
                    EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
                    if (player == null) {
                        return;
                    }
                    ExtraInventory extra = ModCapabilities.getExtra(player);
                    if (extra == null) {
                        return;
                    }
                    // The row count is set before the offset. apply then receives getMainRows read
                    // back after the set, not the raw message value, with false as its third
                    // argument.
                    extra.setMainRows(rows);
                    extra.setRowOffset(offset);
                    MainInventoryRows.apply(player, extra.getMainRows(), false);
                }
            });
            return null;
        }
    }
}
